/*
 * Carries one parsed text command so ObserverListener can post it to the main looper; run then
 * passes the same number, id and value to handleTextCommand on that thread.
 */
package com.dratano.wifiintercom;

class TextCommandTask implements Runnable {

	final ObserverListener listener;
	private final int cmdNo;
	private final String cmdId;
	private final String cmdVal;

	TextCommandTask(ObserverListener listener, int cmdNo, String cmdId, String cmdVal) {
		this.listener = listener;
		this.cmdNo = cmdNo;
		this.cmdId = cmdId;
		this.cmdVal = cmdVal;
	}

	@Override
	public void run() {
		listener.handleTextCommand(cmdNo, cmdId, cmdVal);
	}
}
