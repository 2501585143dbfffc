package com.pelmeria.android.socialmedia;

/**
 * The subject and body of an e-mail that the user is about to send.
 */
public class Email {

	private final String _subject;

	private final String _body;

	public Email(String subject, String body) {
		_subject = subject;
		_body = body;
	}

	public String getSubject() {
		return _subject;
	}

	public String getBody() {
		return _body;
	}
}
