package com.fenvinor.app.module;

import java.util.Date;

/**
 * One row of the consultation chat: the question, the answer, when, and from whom ("IN"/"OUT").
 */
public class Msg
{
	public String question;
	public String answer;
	public Date date;
	public String from;

	// The first argument is not used
	public Msg(String id, String question, String answer, Date date, String from)
	{
		this.question = question;
		this.answer = answer;
		this.date = date;
		this.from = from;
	}
}
