package ir.telmezo.tourismservice.alobelit.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's local database. On first use it is built from the plain SQL asset DB_ASSET (schema and
 * seed rows), whose statements end with ";" at the end of a line.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DB_NAME = "alobelit.db";
    private static final String DB_ASSET = "alobelit.sql";
    private final Context mContext;
    private String script;

    public DatabaseHandler(Context context) {
        super(context, DB_NAME, null, 1);
        mContext = context;
    }

    /**
     * Reads the SQL asset when the database does not exist yet and builds the database from it.
     */
    public void createDataBase() throws IOException {
        if (mContext.getDatabasePath(DB_NAME).exists())
            return;
        InputStream in = mContext.getAssets().open(DB_ASSET);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        in.close();
        script = out.toString("UTF-8");
        getWritableDatabase();
    }

    public void openDataBase() throws SQLException {
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String statement : script.split(";\\s*\\n"))
            if (!statement.trim().isEmpty())
                db.execSQL(statement);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
