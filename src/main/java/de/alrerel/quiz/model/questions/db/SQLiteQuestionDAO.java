package de.alrerel.quiz.model.questions.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import de.alrerel.quiz.model.questions.vo.VONewQuestion;
import de.alrerel.quiz.model.questions.vo.VOQuestionAnswer;

import java.util.ArrayList;
import java.util.List;

/** 
 * Datenzugriff für SQLite-Datenbankobjekt.
 *
 */
public class SQLiteQuestionDAO {
	
	// Datenbankobjekte
	private SQLiteDatabase database;
	/**
	 * The helper is created once with the first context passed to getInstance.
	 */
	private SQLiteDB dbHelper;

	// Privater Konstruktur für Singleton
	private SQLiteQuestionDAO(Context context) {
		dbHelper = new SQLiteDB(context);
	}


    // Singleton
    private static SQLiteQuestionDAO instance;

    /**
     * Later calls return the same instance and ignore their context argument.
     */
    public static SQLiteQuestionDAO getInstance(Context context) {
        if (SQLiteQuestionDAO.instance == null) {
            SQLiteQuestionDAO.instance = new SQLiteQuestionDAO(context);
        }
        return SQLiteQuestionDAO.instance;
    }

	
	/**
	 * Öffnet Datenbankverbindung.
	 * 
	 * @throws SQLException
	 */
	public void open() throws SQLException {
		// open() must be called before any query, because database stays null until then.
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Schließt Datenbankverbindung.
	 */
	public void close() {
        if (dbHelper != null) {
		    dbHelper.close();
        }
	}
	
	// alle Spalten
	private String[] allColumns = { SQLiteDB.COLUMN_ID, SQLiteDB.COLUMN_SOLVED, SQLiteDB.COLUMN_QUESTION, SQLiteDB.COLUMN_ANSWERS, SQLiteDB.COLUMN_HELP1, SQLiteDB.COLUMN_HELP2, SQLiteDB.COLUMN_HELP3 };

	/**
	 * Fügt eine neue Frage hinzu.
	 * 
	 * @param vo VO, der geschrieben werden soll.
	 * @return Gespeichertes VOQuestionAnswer.
	 */
	public VOQuestionAnswer addQuestion(VONewQuestion vo) {
        VOQuestionAnswer answer = null;

        // Überprüfen, ob Frage bereits vorhanden
        Cursor cursorDoubleTester = database.rawQuery("SELECT * FROM " + SQLiteDB.TABLE_QUESTIONS + " WHERE " + SQLiteDB.COLUMN_ID +  " = " + vo.getId(), null);
        // Checks for an existing row with this id. Existing rows are updated and return null, so
        // addQuestions counts only new inserts.
        int count = cursorDoubleTester.getCount();
        cursorDoubleTester.close();
        if (count == 0) {
            answer = addNewQuestion(vo);
        }
        else {
            updateQuestion(vo);
        }
        return answer;
    }

    private VOQuestionAnswer addNewQuestion(VONewQuestion vo) {
        ContentValues values = new ContentValues();
        values.put(SQLiteDB.COLUMN_ID, vo.getId());
        // New rows always start unsolved.
        values.put(SQLiteDB.COLUMN_SOLVED, false);
        values.put(SQLiteDB.COLUMN_QUESTION, vo.getQuestion());
        values.put(SQLiteDB.COLUMN_ANSWERS, vo.getAnswers());
        values.put(SQLiteDB.COLUMN_HELP1, vo.getHelp1());
        values.put(SQLiteDB.COLUMN_HELP2, vo.getHelp2());
        values.put(SQLiteDB.COLUMN_HELP3, vo.getHelp3());
        long insertId = database.insert(SQLiteDB.TABLE_QUESTIONS, null, values);

        VOQuestionAnswer answer = null;
        // insert returns -1 on failure. The result stays null, so a failed insert is not counted
        // as new.
        if (insertId != -1) {
            // The row is read back so the returned object reflects what was actually stored.
            Cursor cursor = database.query(SQLiteDB.TABLE_QUESTIONS, allColumns, SQLiteDB.COLUMN_ID + " = " + insertId, null, null, null, null);
            cursor.moveToFirst();
            answer = cursorToQuestionAnswer(cursor);
            cursor.close();
        }
        return answer;
    }

    /**
     * Aktualisiert eine bereits vorhandene Frage.
     *
     * @param vo VO mit den neuen Daten der Frage
     */
    private void updateQuestion(VONewQuestion vo) {
        // solved is not in the values, so the player's progress survives when a question is sent
        // again.
        ContentValues values = new ContentValues();
        values.put(SQLiteDB.COLUMN_QUESTION, vo.getQuestion());
        values.put(SQLiteDB.COLUMN_ANSWERS, vo.getAnswers());
        values.put(SQLiteDB.COLUMN_HELP1, vo.getHelp1());
        values.put(SQLiteDB.COLUMN_HELP2, vo.getHelp2());
        values.put(SQLiteDB.COLUMN_HELP3, vo.getHelp3());
        database.update(SQLiteDB.TABLE_QUESTIONS, values, SQLiteDB.COLUMN_ID + " = " + vo.getId(), null);
    }

    /**
     * Fügt mehrere Fragen hinzu und liefert eine Liste der wirklich neu hinzugekommenen Fragen zurück.
     *
     * @param list Liste mit neuen Fragen
     * @return Liste mit neu hinzugekommenen (nicht-erneuerten) Fragen
     */
	public List<VOQuestionAnswer> addQuestions(List<VONewQuestion> list) {
        // The result lists only new rows; passing an empty input list gives an empty list.
        List<VOQuestionAnswer> returnList = new ArrayList<VOQuestionAnswer>();
        for (VONewQuestion temp : list) {
            VOQuestionAnswer newEntry = addQuestion(temp);
            if (newEntry != null) {
                returnList.add(newEntry);
            }
        }
		return returnList;
	}

	/**
	 * Liefert eine Liste von allen Fragen.
	 * 
	 * @return Liste von allen Fragen
	 */
	public List<VOQuestionAnswer> getAllQuestions() {
		List<VOQuestionAnswer> list = new ArrayList<VOQuestionAnswer>();

		Cursor cursor = database.query(SQLiteDB.TABLE_QUESTIONS, allColumns, null, null, null, null, null);
		// On an empty table, moveToFirst fails and isAfterLast is true, so the loop is skipped and
		// an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			VOQuestionAnswer question = cursorToQuestionAnswer(cursor);
			list.add(question);
			cursor.moveToNext();
		}

		cursor.close();
		return list;
	}
	
	/**
	 * Liefert eine Frage.
	 *  
	 * @param id ID der Frage.
	 * @return Frage oder null, wenn nicht vorhanden.
	 */
	public VOQuestionAnswer getQuestion(long id) {
		VOQuestionAnswer answer = null;
		Cursor cursor = database.query(SQLiteDB.TABLE_QUESTIONS, allColumns, SQLiteDB.COLUMN_ID + " = " + id, null, null, null, null);
		if (cursor != null) {
			// No matching row leaves answer null, as the javadoc promises.
			if (cursor.moveToFirst()) {
				answer = cursorToQuestionAnswer(cursor);
			}
			cursor.close();
		}
		return answer;
	}

    /**
     * Löscht alle Fragen.
     */
	public void deleteAllQuestions() {
		database.delete(SQLiteDB.TABLE_QUESTIONS, null, null);
	}

    /**
     * Markiert eine Frage in der Datenbank als gelöst.
     *
     * @param id Id der Frage
     */
    public void setAsSolved(long id) {
        String strFilter = SQLiteDB.COLUMN_ID + " = " + id;
        ContentValues values = new ContentValues();
        values.put(SQLiteDB.COLUMN_SOLVED, true);
        database.update(SQLiteDB.TABLE_QUESTIONS, values, strFilter, null);
    }

    /**
     * Markiert alle Fragen in der Datenbank als gelöst.
     *
     * - Liste aus Datenbank laden (void)
     * - die ID jeder Frage der Liste nehmen
     * - solange Durchlauf, bis alles auf gelöst
     *
     * Nachteil der Methode: Performance wird verlangsamt, UPDATE für IDs
     */
    public void setAllAsSolved() {
        List<VOQuestionAnswer> list = getAllQuestions();

        // Marks the id of every stored row, with one UPDATE per id, so ids with gaps are marked too.
        for(VOQuestionAnswer question : list){
            setAsSolved(question.getId());
        }
    }

	/**
	 * Privates Mapping von Cursor auf VOQuestionAnswer.
	 * 
	 * @param cursor Cursor
	 * @return Listeneintrag
	 */
	private VOQuestionAnswer cursorToQuestionAnswer(Cursor cursor) {
		VOQuestionAnswer question = new VOQuestionAnswer();

		// The indexes follow the order of allColumns; solved is stored as an integer and any
		// nonzero value means solved.
		question.setId(cursor.getLong(0));
		question.setSolved(cursor.getInt(1) != 0);
		question.setQuestion(cursor.getString(2));
		question.setAnswers(cursor.getString(3));
        question.setHelp1(cursor.getString(4));
        question.setHelp2(cursor.getString(5));
        question.setHelp3(cursor.getString(6));
		return question;
	}
}
