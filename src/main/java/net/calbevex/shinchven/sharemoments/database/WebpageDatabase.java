/*
 * Stores Webpage records in an SQLite file named "webpage.db" at schema version 3, and queries
 * address the table by the simple class name "Webpage". Each static method builds a fresh helper,
 * opens a connection, runs its SQL and then closes the connection and any cursor. Exceptions from
 * the SQL calls are logged and turned into a 0 or null result instead of reaching the caller.
 * Saving is an upsert keyed on webpageUrl: a lookup for an existing _id decides between update and
 * insert. Reads skip the images and videos fields, which are also left out when the table is
 * created or upgraded.
 */
package net.calbevex.shinchven.sharemoments.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.github.shinchven.dbkits.ContentValueWriter;
import com.github.shinchven.dbkits.CursorReader;
import com.github.shinchven.dbkits.TableKit;

import java.util.ArrayList;
import java.util.List;

import net.calbevex.shinchven.sharemoments.AppContext;
import net.calbevex.shinchven.sharemoments.entity.Webpage;
import net.calbevex.shinchven.sharemoments.util.Logger;

/**
 * The private constructor means instances exist only inside the static methods, one per call.
 * Raising the version passed to super makes Android call onUpgrade on the next open of an older
 * file.
 */
public class WebpageDatabase extends SQLiteOpenHelper {


    /**
     * Tag for the insert and update log lines written by save and saveAll.
     */
    private static final String TAG = WebpageDatabase.class.getSimpleName();

    /**
     * Uses the application-wide context from AppContext, so a helper can be built without a
     * caller-supplied Context.
     */
    private WebpageDatabase() {
        super(AppContext.Companion.getInstance(), "webpage.db", null, 3);
    }

    /**
     * Returns the number of rows deleted, which is 0 when no row matched or the delete threw. For
     * example, _id 7 becomes the bound argument "7" for "_id = ?".
     */
    public static int deleteById(int _id) {
        SQLiteDatabase db = new WebpageDatabase().getWritableDatabase();
        int rc = 0;
        try {
            rc = db.delete(Webpage.class.getSimpleName(), "_id = ?", new String[]{String.valueOf(_id)});
        } catch (Exception e) {
            Logger.logException(e);
        }
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return rc;
    }

    /**
     * Passing null as the where clause and arguments removes every row. The method returns
     * whatever delete reports, or 0 when opening the database or deleting throws.
     */
    public static long deleteAll() {
        SQLiteDatabase db = null;
        try {
            db = new WebpageDatabase().getWritableDatabase();
            try {
                long rc = db.delete(Webpage.class.getSimpleName(), null, null);
                // Returning from inside the try still runs the finally block, so the connection is
                // closed before the value reaches the caller.
                return rc;
            } catch (Exception e) {
                Logger.logException(e);
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
        return 0;
    }

    /**
     * Upserts each element by webpageUrl and returns how many elements were processed. The counter
     * rises for each element whether or not its write succeeded. A null list returns 0 before any
     * database is opened, and an empty list also gives 0.
     */
    public static long saveAll(List<Webpage> list) {
        if (list == null) {
            return 0;
        }
        long rc = 0;

        WebpageDatabase helper = new WebpageDatabase();
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor c = null;

        ContentValues contentValues;
        for (Webpage obj : list) {
            // Reset for each element, so a lookup that throws leaves the list empty and the
            // element goes down the insert branch.
            List<Webpage> localObjs = new ArrayList<>();
            try {
                db = helper.getReadableDatabase();
                // Only _id is fetched, newest updatedAt first, so get(0) later picks the most
                // recently updated row with this URL.
                c = db.query(Webpage.class.getSimpleName(), new String[]{"_id"}, "webpageUrl = ?", new String[]{obj.getWebpageUrl()}, null, null, "updatedAt desc");
                localObjs = CursorReader.read(c, Webpage.class);
                while (c.moveToNext()) {}
                c.close();
            } catch (Exception e) {
                Logger.logException(e);
            }
            if (localObjs.size() > 0) {
                // update
                // don't need to set createdAt and ignore _id field
                contentValues = ContentValueWriter.objectToContentValues(obj, "_id", "createdAt");
                try {
                    // Only that newest row is changed, and other rows sharing the URL stay as they
                    // are. Unlike save, no fresh updatedAt timestamp is added here.
                    db.update(obj.getClass().getSimpleName(), contentValues, "_id = ?", new String[]{String.valueOf(localObjs.get(0).get_id())});
                    Logger.logWithTag(TAG, "do update");
                } catch (Exception e) {
                    Logger.logException(e);
                }
            } else {
                // insert
                contentValues = ContentValueWriter.objectToContentValues(obj, "_id");
                try {
                    db.insert(obj.getClass().getSimpleName(), "_id", contentValues);
                    Logger.logWithTag(TAG, "do insert");
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
            rc++;
        }
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return rc;
    }

    /**
     * Returns a row id. On update it is the matched _id. On insert it is the id that insert
     * returns, which is -1 when insertion fails. A null object returns 0 without opening the
     * database, and an exception during the write leaves 0.
     */
    public static long save(Webpage obj) {
        long rc = 0;
        if (obj == null) {
            return 0;
        }

        WebpageDatabase helper = new WebpageDatabase();
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor c = null;

        ContentValues contentValues;
        // Starts empty so that a failed lookup falls through to the insert branch.
        List<Webpage> localObjs = new ArrayList<>();
        try {
            db = helper.getReadableDatabase();
            c = db.query(Webpage.class.getSimpleName(), new String[]{"_id"}, "webpageUrl = ?", new String[]{obj.getWebpageUrl()}, null, null, "updatedAt desc");
            localObjs = CursorReader.read(c, Webpage.class);
            while (c.moveToNext()) {}
        } catch (Exception e) {
            Logger.logException(e);
        }
        if (localObjs.size() > 0) {
            // update
            // don't need to set createdAt and ignore _id field
            contentValues = ContentValueWriter.objectToContentValues(obj, "_id", "createdAt");
            // Stamping the current time in milliseconds makes this row sort first under "updatedAt
            // desc" in later lookups by URL.
            contentValues.put("updatedAt", System.currentTimeMillis());
            try {
                rc = db.update(obj.getClass().getSimpleName(), contentValues, "_id = ?", new String[]{String.valueOf(localObjs.get(0).get_id())});
                // After a successful update, the result is the matched row's _id. It is 0 when no
                // row changed.
                if (rc > 0){
                    rc = localObjs.get(0).get_id();
                }
                Logger.logWithTag(TAG, "do update");
            } catch (Exception e) {
                Logger.logException(e);
            } finally {
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            }
        } else {
            // insert
            contentValues = ContentValueWriter.objectToContentValues(obj, "_id");
            try {
                // Insert reports the new row's id.
                rc = db.insert(obj.getClass().getSimpleName(), "_id", contentValues);
                Logger.logWithTag(TAG, "do insert");
            } catch (Exception e) {
                Logger.logException(e);
            } finally {
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            }
        }
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return rc;
    }

    /**
     * Returns rows whose title or description matches the keyword, newest first, with at most
     * limit rows. The keyword is bound as the LIKE pattern itself, so callers add their own %
     * wildcards, for example "%news%". A null keyword leaves the where clause empty, which selects
     * all rows. The method returns null if the query throws.
     */
    @Nullable
    public static List<Webpage> search(String keyword,
                                     String limit) {
        List<Webpage> objs = null;
        WebpageDatabase helper = new WebpageDatabase();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            StringBuilder where = new StringBuilder();
            List<String> selectArgs = new ArrayList<>();
            if (keyword != null) {
                where.append("title like ? or description like ?");
                selectArgs.add(keyword);
                selectArgs.add(keyword);
            }
            db = helper.getReadableDatabase();
            cursor = db.query(Webpage.class.getSimpleName(), null, where.toString(), selectArgs.toArray(new String[0]), null, null, "updatedAt desc", limit);
            // These are the same fields onCreate leaves out of the table, so the reader is told
            // not to look for columns for them.
            String[] ignoreFields = new String[]{"images", "videos"};
            objs = CursorReader.read(cursor, Webpage.class, ignoreFields);
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
        return objs;
    }

    /**
     * Returns the most recently updated row with exactly this URL. It returns null when no row
     * matches, when the URL is null, or when the query throws.
     */
    @Nullable
    public static Webpage findByUrl(@Nullable String webpageUrl) {
        List<Webpage> objs = null;
        WebpageDatabase helper = new WebpageDatabase();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            StringBuilder where = new StringBuilder();
            List<String> selectArgs = new ArrayList<>();
            // A null URL matches no row.
            if (webpageUrl == null) {
                return null;
            }
            where.append("webpageUrl = ?");
            selectArgs.add(webpageUrl);
            db = helper.getReadableDatabase();
            // A limit of "1" with "updatedAt desc" keeps only the newest match when several rows
            // share a URL.
            cursor = db.query(Webpage.class.getSimpleName(), null, where.toString(), selectArgs.toArray(new String[0]), null, null, "updatedAt desc", String.valueOf(1));
            String[] ignoreFields = new String[]{"images", "videos"};
            objs = CursorReader.read(cursor, Webpage.class, ignoreFields);
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
        // objs stays null when the query threw, and it is empty when nothing matched, so both
        // cases return null.
        if (objs != null && objs.size() > 0){
            return objs.get(0);
        }
        return null;
    }

    /**
     * Looks up a single row by its _id and returns null when no row matches or the query throws.
     */
    @Nullable
    public static Webpage get(int _id) {
        List<Webpage> objs = null;
        WebpageDatabase helper = new WebpageDatabase();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            StringBuilder where = new StringBuilder();
            List<String> selectArgs = new ArrayList<>();
            where.append("_id = ?");
            // The int id is bound as a string, for example 42 becomes "42".
            selectArgs.add(String.valueOf(_id));
            db = helper.getReadableDatabase();
            cursor = db.query(Webpage.class.getSimpleName(), null, where.toString(), selectArgs.toArray(new String[0]), null, null, "updatedAt desc", String.valueOf(1));
            String[] ignoreFields = new String[]{"images", "videos"};
            objs = CursorReader.read(cursor, Webpage.class, ignoreFields);
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
        if (objs != null && objs.size() > 0){
            return objs.get(0);
        }
        return null;
    }

    /**
     * Called when the database file is first created. It builds the table from Webpage's fields
     * except images and videos. A failure is only logged, so the file is left without that table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            String[] ignoreFields = new String[]{"images", "videos"};
            TableKit.createTable(Webpage.class, db, ignoreFields);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Called when the stored version is lower than 3. The old and new version numbers are not
     * consulted, and TableKit is handed the same ignore list that onCreate uses.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            String[] ignoreFields = new String[]{"images", "videos"};
            TableKit.updateTable(Webpage.class, db, ignoreFields);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
