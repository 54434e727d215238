package com.dratano.wifiintercom.network;

/**
 * Enum RecorderState
 * The states of the AudioRecorder
 */
enum RecorderState {
	INITIALIZING, // Initializing after creation
	READY, // Ready to start recording
	RECORDING, // Recording
	ERROR, // Error
	STOPPED // After calling stop
};
