/*
 * Immutable value holding a list heading and its one child text, both fixed at construction.
 */
package de.alrerel.quiz.ui.vo;

/**
 * Eintrag einer aufklappbaren Liste: Überschrift und ihr einziger Unterpunkt.
 */
public class GroupEntryVO {

	private final String name;
	private final String child;

	public GroupEntryVO(String name, String child) {
		this.name = name;
		this.child = child;
	}

	public String getName() {
		return name;
	}

	public String getChild() {
		return child;
	}
}
