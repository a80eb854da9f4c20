/*
 * Opens and versions the local questions database for the DAO. onCreate builds the questions table
 * with three help columns. onUpgrade moves a version 1 table, which had one help column, to that
 * layout.
 */
package de.alrerel.quiz.model.questions.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Verwaltungskomponente für das Fragen-Datenbankobjekt.
 * Stellt für den DAO die Datenbankverbindungen bereit.
 *
 */
final class SQLiteDB extends SQLiteOpenHelper {

    // Vereinfachte Benennungen
    // Tabelle und ID
	public static final String TABLE_QUESTIONS = "questions";
	public static final String COLUMN_ID = "_id";

    // Die eigentlichen Daten
	public static final String COLUMN_SOLVED = "solved";
	public static final String COLUMN_QUESTION = "question";
    public static final String COLUMN_ANSWERS = "answers";
    /**
     * Used only by the version 1 to 2 migration; the table that onCreate builds has no such
     * column.
     */
    public static final String COLUMN_HELP = "help";
    public static final String COLUMN_HELP1 = "help1";
    public static final String COLUMN_HELP2 = "help2";
    public static final String COLUMN_HELP3 = "help3";

    // Datenbankinformationen
	private static final String DATABASE_NAME = "questions.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the old and new numbers. The only
	 * pair handled is 1 to 2.
	 */
	private static final int DATABASE_VERSION = 2;

    // Datenbankabfragen
    public static final String DATABASE_CREATE = "create table "
			+ TABLE_QUESTIONS + "(" + COLUMN_ID + " integer primary key, "
			+ COLUMN_SOLVED + " boolean not null, "
			+ COLUMN_QUESTION + " text not null, "
			+ COLUMN_ANSWERS + " text not null, "
            + COLUMN_HELP1 + " text not null, "
            + COLUMN_HELP2 + " text not null, "
            + COLUMN_HELP3 + " text not null);";

	
	/**
	 * Konstruktor.
	 * 
	 * @param context Kontext
	 */
	public SQLiteDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
	}

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any other version pair leaves the schema unchanged.
        if (oldVersion == 1  &&  newVersion == 2) {
            // The old table is renamed first, so its rows survive while the new table takes the
            // name.
            db.execSQL("ALTER TABLE " + TABLE_QUESTIONS + " RENAME TO temp_" + TABLE_QUESTIONS + ";");
            db.execSQL(DATABASE_CREATE + ";");
            // Copies every row and fills all three help columns from the old help column, since
            // the new columns are not null.
            db.execSQL("INSERT INTO " + TABLE_QUESTIONS + "(" + COLUMN_ID + ", " + COLUMN_SOLVED + ", " + COLUMN_QUESTION + ", " + COLUMN_ANSWERS + ", " + COLUMN_HELP1 + ", " + COLUMN_HELP2 + ", " + COLUMN_HELP3 + ") " +
                        "SELECT " + COLUMN_ID + ", " + COLUMN_SOLVED + ", " + COLUMN_QUESTION + ", " + COLUMN_ANSWERS + ", " + COLUMN_HELP + ", " + COLUMN_HELP + ", " + COLUMN_HELP + " FROM temp_" + TABLE_QUESTIONS + ";");
            // help2 and help3 are then set to empty text, so the old help text is kept only in
            // help1.
            db.execSQL("UPDATE " + TABLE_QUESTIONS + " SET " + COLUMN_HELP2 + " =  '', " + COLUMN_HELP3 + " = '';");
            // The temp table is dropped last, after the copy has read from it.
            db.execSQL("DROP TABLE temp_" + TABLE_QUESTIONS + ";");
        }
	}
}
