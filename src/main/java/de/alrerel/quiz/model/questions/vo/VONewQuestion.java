/*
 * Mutable carrier for one catalogue question as read from a server line: a numeric ID, the
 * question text, the packed answer column and three help texts. UpdaterQuestion fills it field by
 * field, and the test support builds it the same way before storing it through the question DAO.
 */
package de.alrerel.quiz.model.questions.vo;

/**
 * Eine Frage, wie sie vom Quiz-Server geladen wird.
 */
public class VONewQuestion {

    private long id;
    private String question;
    /** Alle akzeptierten Antworten in einem String, siehe QuestionUtil. */
    private String answers;
    /**
     * Filled from the fourth to sixth columns of a catalogue line; any of them may be empty.
     */
    private String help1;
    private String help2;
    private String help3;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswers() {
        return answers;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public String getHelp1() {
        return help1;
    }

    public void setHelp1(String help1) {
        this.help1 = help1;
    }

    public String getHelp2() {
        return help2;
    }

    public void setHelp2(String help2) {
        this.help2 = help2;
    }

    public String getHelp3() {
        return help3;
    }

    public void setHelp3(String help3) {
        this.help3 = help3;
    }
}
