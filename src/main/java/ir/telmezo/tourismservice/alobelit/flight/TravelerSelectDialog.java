/*
 * Dialog with minus and plus buttons for the counts of adults, children and infants, started from
 * counts passed to newInstance. Pressing submit sends the three counts as one comma-separated
 * string to the callback, then closes the dialog. The callback travels inside the fragment
 * arguments as a Serializable. It is read back in onViewCreated, so it must be serializable.
 */
package ir.telmezo.tourismservice.alobelit.flight;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import ir.telmezo.tourismservice.alobelit.R;
import ir.telmezo.tourismservice.alobelit.module.myService;

public class TravelerSelectDialog extends DialogFragment {
    ImageButton btn_AM,btn_AP,btn_CM,btn_CP,btn_IM,btn_IP;
    TextView txt_adult,txt_child,txt_infant;
    Button btn_submit;
    myService.ResponseInterface response;

    /**
     * putSerializable accepts the callback, which means the ResponseInterface type must be
     * Serializable for this to compile.
     */
    public static TravelerSelectDialog newInstance(myService.ResponseInterface response,int adult, int child, int infant) {
        TravelerSelectDialog frag = new TravelerSelectDialog();
        Bundle args = new Bundle();
        args.putInt("adult", adult);
        args.putInt("child", child);
        args.putInt("infant", infant);
        args.putSerializable("response", response);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.traveler_select_dialog, container);
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestFeature is called here, before the fragment's view becomes the dialog content,
        // because a window feature cannot be requested after content is set.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A tap outside the dialog leaves it open, but the back button still cancels it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        return dialog;
    }
    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            // The window is resized in onStart, once the dialog exists: full screen width, with
            // height fitted to the content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btn_AM = view.findViewById(R.id.btn_a_minus);
        btn_AP = view.findViewById(R.id.btn_a_plus);
        txt_adult = view.findViewById(R.id.txt_a_num);

        btn_CM = view.findViewById(R.id.btn_c_minus);
        btn_CP = view.findViewById(R.id.btn_c_plus);
        txt_child = view.findViewById(R.id.txt_c_num);

        btn_IM = view.findViewById(R.id.btn_i_minus);
        btn_IP = view.findViewById(R.id.btn_i_plus);
        txt_infant = view.findViewById(R.id.txt_i_num);

        btn_submit = view.findViewById(R.id.btn_submit);

        // A missing count argument shows as 0.
        txt_adult.setText(String.valueOf(getArguments().getInt("adult",0)));
        txt_child.setText(String.valueOf(getArguments().getInt("child",0)));
        txt_infant.setText(String.valueOf(getArguments().getInt("infant",0)));
        response = (myService.ResponseInterface)getArguments().getSerializable("response");
        addMethod();
    }

    private void addMethod() {
        btn_AM.setOnClickListener(ibClick);
        btn_AP.setOnClickListener(ibClick);
        btn_CM.setOnClickListener(ibClick);
        btn_CP.setOnClickListener(ibClick);
        btn_IM.setOnClickListener(ibClick);
        btn_IP.setOnClickListener(ibClick);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label texts are joined in the order adult, child, infant. For example, 2
                // adults, 1 child and 0 infants give "2,1,0".
                response.onResponse(txt_adult.getText().toString()+","+txt_child.getText().toString()+","+txt_infant.getText().toString());
                dismiss();
            }
        });
    }
    /**
     * One shared listener for all six buttons. It finds the target label and direction by
     * comparing the clicked view with each button field.
     */
    View.OnClickListener ibClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tv = null;
            int step = 0;
            if (v == btn_AM){tv=txt_adult;step=-1;}
            else if (v == btn_CM){tv=txt_child;step=-1;}
            else if (v == btn_IM){tv=txt_infant;step=-1;}
            else if (v == btn_AP){tv=txt_adult;step=1;}
            else if (v == btn_CP){tv=txt_child;step=1;}
            else if (v == btn_IP){tv=txt_infant;step=1;}
            // Reads the count back from the label, which this class only ever sets to a decimal
            // number.
            int n = Integer.valueOf(tv.getText().toString());
            // Keeps each count between 0 and 9. A minus press at 0 and a plus press at 9 leave the
            // value unchanged.
            if (step<0 && n>0){n--;}
            else if (step>0 && n<9){n++;}
            tv.setText(String.valueOf(n));
        }
    };

}
