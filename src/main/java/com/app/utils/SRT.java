/*
 * Immutable value for one subtitle cue: start and end times and the text to show.
 */
package com.app.utils;

/**
 * 一条字幕：开始、结束时间(毫秒)与内容
 */
public class SRT {

	private final int startTime;
	private final int endTime;
	private final String content;

	public SRT(int startTime, int endTime, String content) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.content = content;
	}

	public int getStartTime() {
		return startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public String getContent() {
		return content;
	}
}
