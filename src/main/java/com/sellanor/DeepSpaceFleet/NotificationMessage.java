package com.sellanor.DeepSpaceFleet;

import java.io.Serializable;

// A local notification that the game schedules: its text, its tag and
// the time in ms when it is due.
public class NotificationMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String message;
	private int tag;
	private long dueTime;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public long getDueTime() {
		return dueTime;
	}

	public void setDueTime(long dueTime) {
		this.dueTime = dueTime;
	}
}
