package de.alrerel.quiz.model.feedback;

/**
 * Feedbacktypen.
 *
 */
public enum FeedbackType {

    /**
     * Ids run from 1 to 5; bez holds the display label that getEnumByName matches against.
     */
    FEEDBACK(1, "Feedback"), APP_QUESTION(2, "Frage zur App"), ADD_QUESTION(3, "Frage hinzufügen"), BUG(4, "Bug melden"), OTHER(5, "Sonstiges");

    private final int id;
    private final String bez;

    private FeedbackType(int id, String bez) {
        this.id = id;
        this.bez = bez;
    }

    //Methoden

    /**
     * Ermittelt das Enum an Hand des Bezeichners.
     *
     * @param name Bezeichner (weitgehend identisch mit valueOf())
     * @return Entspreechendes FeedbackType-Enum oder null, wenn nicht gefunden.
     */
    public FeedbackType getEnumByName(String name) {
        // Matches the label, not the constant name. The match is exact and case-sensitive, and an
        // unknown or null name returns null.
        for (FeedbackType type : FeedbackType.values()) {
            if (type.getBez().equals(name)) {
                return type;
            }
        }
        return null;
    }

    // Getter
    public int getId() {
        return id;
    }

    public String getBez() {
        return bez;
    }
}
