/*
 * Lists airports from the local database, filtered by the search text, and returns the one picked.
 * The "Type" extra chooses internal airports when it is 0 and foreign airports for any other
 * value. getData reloads from offset zero at start and after every text change, and puts in a new
 * adapter. The scroll listener calls addData to append the next page, read from offset start. The
 * start offset and the loading and finished flags are shared by both methods: they block
 * overlapping fetches and stop fetching after a short page. selectItem returns the chosen airport
 * with RESULT_OK, and the cancel menu item returns RESULT_CANCELED.
 */
package ir.telmezo.tourismservice.alobelit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import ir.telmezo.tourismservice.alobelit.db.dbAdapter;
import ir.telmezo.tourismservice.alobelit.flight.internal.adapter.InternalAirportAdapter;
import ir.telmezo.tourismservice.alobelit.module.myService;
import ir.telmezo.tourismservice.alobelit.structure.InternalAirport;

import java.util.List;

public class SearchActivity extends AppCompatActivity {

    EditText txt_search;
    ImageView btn_clear;
    LinearLayoutManager mLayoutManager;
    RecyclerView rv;
    ProgressBar pb;

    int type = 0;

    InternalAirportAdapter adapter;
    myService.ResponseInterface responseInterface;

    /**
     * start is the database offset of the next page. The other three only hold the values each
     * onScrolled call measures.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount, start = 0;


    /**
     * While loading is true the scroll listener fetches nothing. finished becomes true once a page
     * comes back shorter than myService.take, and getData clears it again.
     */
    private boolean loading = false;
    private boolean finished = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        type = getIntent().getIntExtra("Type", 0);

        init();
        getData();
    }

    private void init() {

        txt_search = findViewById(R.id.txt_search);
        btn_clear = findViewById(R.id.btn_clear);
        pb = findViewById(R.id.progressBar);
        rv = findViewById(R.id.rv);
        // A GridLayoutManager with one span lays items out as a single column. It is also a
        // LinearLayoutManager, which provides findFirstVisibleItemPosition.
        mLayoutManager = new GridLayoutManager(this, 1);
        rv.setLayoutManager(mLayoutManager);

        addMethod();
    }

    private void addMethod() {


        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!finished)
                    if (!loading) {
                        visibleItemCount = rv.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                        // Fetching starts when the visible window reaches the last three items.
                        // For example, with 20 items, first visible 12 and 6 children, 18 > 17
                        // calls addData.
                        if (firstVisibleItem + visibleItemCount > totalItemCount - 3) {
                            loading = true;
                            addData();
                        }
                    }

            }
        });


        txt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0)
                    btn_clear.setVisibility(View.VISIBLE);
                else
                    btn_clear.setVisibility(View.INVISIBLE);
                // Each edit restarts the search from offset zero and drops the pages loaded
                // before.
                getData();
            }
        });

        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides this button and reloads
                // the unfiltered list.
                txt_search.setText("");
            }
        });

    }

    private void getData() {
        pb.setVisibility(View.VISIBLE);
        finished = false;
        loading = true;
        // start is reset before the query so that the new search reads from the first row.
        start = 0;


        dbAdapter db = new dbAdapter(this);
        List<InternalAirport> list = null;
        if (type == 0) {
            list = db.getInternalAirport(txt_search.getText().toString(), start);
        } else {
            list = db.getForeignAirport(txt_search.getText().toString(), start);
        }


        adapter = new InternalAirportAdapter(this, list);
        rv.setAdapter(adapter);

        start += list.size();
        // A page shorter than myService.take means no rows remain. If the last page is exactly
        // full, finished stays false, so one more addData runs, gets an empty list and then sets
        // finished.
        if (list.size() < myService.take)
            finished = true;
        loading = false;

        pb.setVisibility(View.GONE);
    }

    private void addData() {
        loading = true;

        dbAdapter db = new dbAdapter(this);
        List<InternalAirport> list = null;
        if (type == 0) {
            list = db.getInternalAirport(txt_search.getText().toString(), start);
        } else {
            list = db.getForeignAirport(txt_search.getText().toString(), start);
        }


        // Rows are appended to the current adapter. start then advances by the count returned:
        // with a page size of 20, the second page is read from 20 and the third from 40.
        adapter.addAll(list);

        start += list.size();
        if (list.size() < myService.take)
            finished = true;
        loading = false;
    }


    /**
     * The airport goes into the intent as an extra, so InternalAirport has to be Serializable or
     * Parcelable for this putExtra call to compile.
     */
    public void selectItem(InternalAirport item) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("AIRPORT", item);
        setResult(RESULT_OK, resultIntent);
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cancel, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // The cancel item finishes without result data. Any other item uses the default handling.
        if (item.getItemId() == R.id.action_cancel) {
            setResult(RESULT_CANCELED);
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
