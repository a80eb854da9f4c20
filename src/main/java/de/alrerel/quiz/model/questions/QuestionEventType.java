/*
 * Kinds of model events that are passed to question listeners together with a count of new
 * questions.
 */
package de.alrerel.quiz.model.questions;

public enum QuestionEventType {
    UPDATE_FINISHED, UPDATE_FAILED, QUESTION_SOLVED;
}
