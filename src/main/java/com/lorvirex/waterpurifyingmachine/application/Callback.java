/*
 * Receives an operation's result as raw bytes, a status text with code, text, a stream or a file.
 */
package com.lorvirex.waterpurifyingmachine.application;

import java.io.File;
import java.io.InputStream;

public interface Callback {
	public void receiveBytes(byte[] result) ;
	public void receiveStatus(String result, int code);
	public void receiveText(String result);
	public void receiveStream(InputStream in);
	public void receiveFile(File file);
}
