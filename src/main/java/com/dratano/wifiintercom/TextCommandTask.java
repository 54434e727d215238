package com.dratano.wifiintercom;

class TextCommandTask implements Runnable {

	final ObserverListener listener;
	private final int cmdNo;
	private final String cmd;
	private final String cmdVal;

	TextCommandTask(ObserverListener listener, int cmdNo, String cmd, String cmdVal) {
		this.listener = listener;
		this.cmdNo = cmdNo;
		this.cmd = cmd;
		this.cmdVal = cmdVal;
	}

	@Override
	public void run() {
		listener.handleTextCommand(cmdNo, cmd, cmdVal);
	}
}
