/*
 * Reads typed entries from the ring buffer inherited from BaseDisplayBuffer and routes them into
 * separate writers for ECG, acceleration, temperature and two analysis streams. Bytes drained from
 * those writers go into the record file of a RecordSession. start builds the writers from the
 * device configuration. Each run call passes entries to handleMessage until flushInterval ECG
 * packets have been counted, and writeChannel sends drained bytes to the primary stream and an
 * optional secondary stream. A record-header entry drains the writers into the current record
 * before a new file is opened, and stop drains them again before the session is closed.
 */
package com.app.core.display;

import com.dallatec.browser.view.BufferMessage;
import com.dallatec.core.DeviceConfig;
import com.dallatec.data.ChannelStream;
import com.dallatec.data.TypeInfo;
import com.dallatec.data.writer.TemperatureWriter;

import java.io.IOException;
import java.util.HashMap;

public class EcgRecorder extends BaseDisplayBuffer {
	/**
	 * Shared by all instances; each constructor call raises it and puts the new value in the
	 * instance name, so the first recorder is named EcgRecorder:1.
	 */
	public static long instanceCount = 0L;
	private HashMap infoMap;
	private com.dallatec.data.writer.EcgWriter ecgWriter;
	private com.dallatec.data.writer.AccelerateWriter accelerateWriter;
	private TemperatureWriter temperatureWriter;
	private com.dallatec.data.writer.EcgAnalysisWriter ecgAnalysisWriter;
	private com.dallatec.data.writer.AccelerateAnalysisWriter accelerateAnalysisWriter;
	private RecordSession session;
	/**
	 * Number of counted ECG packets between flushes, and the divisor for analysis times; it is 200
	 * until start replaces it with the configured sampleRate, and reset sets it back to 200.
	 */
	private int flushInterval;
	/**
	 * ECG packets appended since the last flush; when it reaches flushInterval every writer is
	 * drained and the record is flushed, and closeWriters sets it back to zero.
	 */
	private int pendingCount;
	/**
	 * ECG packets appended since the current record began; closeWriters zeroes it, and
	 * copyWithOffset measures analysis offsets against it.
	 */
	private int sampleCount;
	private short lastFlag;
	private PendingTask pendingTask;

	private boolean running = true;
	private long lastTimestamp = 0L;

	public EcgRecorder() {
		super();
		this.flushInterval = 200;
		this.pendingCount = 0;
		this.pendingTask = null;
		this.session = new RecordSession();
		this.sampleCount = 0;
		this.lastFlag = 0;
		instanceCount++;
		name = EcgRecorder.class.getSimpleName() + ":" + instanceCount;
		mode = 1;
	}

	private int processSamples(int maxCount) throws IOException {
		int processedCount = 0;
		while (processedCount < maxCount) {
			BaseDisplayBuffer.prepareRead();
			long time = BufferEntry.read(readIndex, entry);
			if (entry.isEmpty()) {
				break;
			}
			if (time < cursor.timestamp) {
				break;
			}

			BufferEntry tdata = entry;
			int type = tdata.type;
			boolean counted = false;

			if (session.active) {//Session is active.
				// Leftover writer data is written to the record still open before the new record
				// is created, so none of it reaches the new file.
				if (tdata.isNewRecord()) {//New record header: start a new record file.
					closeWriters();//Need to close data writers before creating a new record.
					com.dallatec.data.RecordHeader header = (com.dallatec.data.RecordHeader) tdata.data;
					session.create(header);
					test.com.TestLog.getInstance();
					session.recordFile.open();
					test.com.TestLog.onRecordStart();
				} else {
					switch (type) {
					case -16777214:
						session.markEvent();
						break;
					case 0:
					case 1:
					case 2:
						counted = true;
						if ((this.ecgWriter == null) || !(tdata.data instanceof short[])) {
							break;
						}
						short[] samples = (short[]) tdata.data;

						short[] offsetSamples = new short[samples.length];
						for(int i=0;i<offsetSamples.length;i++){
							offsetSamples[i] = (short)(samples[i] + 2048);
						}

						ecgWriter.append(offsetSamples);
						this.pendingCount += 1;
						this.sampleCount += 1;
						if (this.pendingCount >= this.flushInterval) {
							if (this.ecgWriter != null) {
								byte[] bts = ecgWriter.drain();
								writeChannel(ecgWriter.channel, bts);
							}
							if (this.accelerateWriter != null) {
								byte[] bts = accelerateWriter.drain();
								writeChannel(accelerateWriter.channel, bts);
							}
							if (this.temperatureWriter != null) {
								byte[] bts = temperatureWriter.drain();
								writeChannel(temperatureWriter.channel, bts);
							}
							if (this.ecgAnalysisWriter != null) {
								byte[] bts = ecgAnalysisWriter.drain();
								writeChannel(ecgAnalysisWriter.channel, bts);
							}
							if (this.accelerateAnalysisWriter != null) {
								byte[] bts = accelerateAnalysisWriter.drain();
								writeChannel(accelerateAnalysisWriter.channel, bts);
							}
							flushRecord();
							this.pendingCount = 0;
						}
						break;
					case 21:
						if ((temperatureWriter == null) || !(tdata.data instanceof Short)) {
							break;
						}
						Short temperature = (Short) tdata.data;
						temperatureWriter.append(temperature.shortValue());
						break;
					case 22:
						if ((accelerateWriter == null) || !(com.calnenex.config.Settings.accelerateEnabled) || !(tdata.data instanceof short[])) {
							break;
						}
						short[] fdata = (short[]) tdata.data;
						accelerateWriter.append(fdata[0], fdata[1], fdata[2]);
						break;
					case 23:
						if ((ecgAnalysisWriter == null) || !(tdata.data instanceof BufferMessage)) {
							break;
						}
						BufferMessage message = (BufferMessage) tdata.data;

						ecgAnalysisWriter.append(copyWithOffset(this.sampleCount, message));

						test.com.TestLog.getInstance();
						test.com.TestLog.onAnalysis();
						byte[] bts = ecgAnalysisWriter.drain();
						writeChannel(ecgAnalysisWriter.channel, bts);
						break;
					case 25:
						if ((accelerateAnalysisWriter == null) || !(tdata.data instanceof double[])) {
							break;
						}
						double[] d = (double[]) tdata.data;

						accelerateAnalysisWriter.append((int) d[0], (int) d[1], (int) d[2], (int) d[3], (int) d[4]);
						writeChannel(accelerateAnalysisWriter.channel, accelerateAnalysisWriter.drain());
						break;
					case 250:
						this.lastFlag = (short) ((int[]) tdata.data)[0];
						break;
					}
				}
			} else {//Start a new record if the session is inactive.
				if (tdata.isNewRecord()) {
					closeWriters();//Need to close EcgWriter, AccWriter, etc, before creating a new record file
					com.dallatec.data.RecordHeader start = (com.dallatec.data.RecordHeader) tdata.data;

					session.create(start);
					test.com.TestLog.getInstance();

					session.recordFile.open();
					test.com.TestLog.onRecordStart();
				}
			}

			if (counted)
				++processedCount;
			cursor.timestamp = time;
			readIndex++;
			if (readIndex >= BufferEntry.capacity()) {//Use roll queue
				readIndex = 0;
			}
		}
		return processedCount;
	}

	/**
	 * Builds a new analysis entry from the message's info. Its sampleIndex is replaced by the
	 * distance from that index to sampleCounter, and the numbered values are copied unchanged.
	 */
	private com.dallatec.data.writer.EcgAnalysisInfo copyWithOffset(int sampleCounter, BufferMessage srcInfo) {
		com.dallatec.data.writer.EcgAnalysisInfo info = new com.dallatec.data.writer.EcgAnalysisInfo();

		com.dallatec.data.writer.EcgAnalysisInfo src = srcInfo.info;
		// Example: sampleCounter 600 and src.sampleIndex 400 give timeOffset 200, and with
		// flushInterval 200 that is 200 * 1000 / 200 = 1000 ms; a sampleIndex above the counter
		// gives a negative offset, and integer division truncates toward zero.
		int timeOffset = sampleCounter - src.sampleIndex;
		//copy

		info.sampleIndex = timeOffset;
		// flushInterval is the sample rate, so this is the offset in ms.
		info.timeMs = this.flushInterval > 0 ? timeOffset * 1000 / this.flushInterval : 0;
		info.value1 = src.value1;
		info.value2 = src.value2;
		info.value3 = src.value3;
		info.value4 = src.value4;
		info.value5 = src.value5;
		info.value6 = src.value6;
		info.value7 = src.value7;
		info.value8 = src.value8;
		info.value9 = src.value9;
		info.value10 = src.value10;
		info.value11 = src.value11;
		info.value12 = src.value12;
		info.value13 = src.value13;
		info.value14 = src.value14;
		info.value15 = src.value15;
		info.value16 = src.value16;
		info.value17 = src.value17;
		info.value18 = src.value18;
		info.value19 = src.value19;

		return info;
	}

	/**
	 * Writes one drained block to the session's record file, and does nothing when the block is
	 * null, the session is inactive or no file is open. The channel id is narrowed to a byte. The
	 * same bytes go to the primary stream if it accepts that channel, and also to the secondary
	 * stream when that stream is enabled and accepts it.
	 */
	private void writeChannel(int channelID, byte[] bytesContent) throws IOException {
		if (bytesContent == null) {
			return;
		}
		if (!(this.session.active)) {
			return;
		}
		com.calnenex.record.RecordFile recordFile = session.recordFile;
		if (recordFile == null) {
			return;
		}
		ChannelStream primary = recordFile.primary;
		byte channel = (byte) channelID;
		if (primary.accepts(channel)) {
			recordFile.primary.write(bytesContent);
		}
		if (recordFile.secondaryEnabled && recordFile.secondary.accepts(channel)) {
			recordFile.secondary.write(bytesContent);
		}
	}

	/**
	 * Applies one buffer entry and reports whether it counts toward run's per-call limit. Only ECG
	 * types 0, 1 and 2 count, and they count even when no ECG writer exists or the payload is not
	 * a short array. A record-header entry never reaches the switch and returns false.
	 */
	private boolean handleMessage(BufferEntry tdata) throws IOException {
		int type = tdata.type;
		boolean counted = false;

		if (session.active) {//Session is active.
			if (tdata.isNewRecord()) {//New record header: start a new record file.
				closeWriters();//Need to close data writers before creating a new record.
				com.dallatec.data.RecordHeader header = (com.dallatec.data.RecordHeader) tdata.data;
				session.create(header);
				test.com.TestLog.getInstance();

				session.recordFile.open();
				test.com.TestLog.onRecordStart();
			} else {
				switch (type) {
				case -16777214:
					session.markEvent();
					break;
				case 0:
				case 1:
				case 2:
					counted = true;
					if ((ecgWriter == null) || !(tdata.data instanceof short[])) {
						break;
					}
					short[] samples = (short[]) tdata.data;

					// Each value is shifted by 2048 and cast back to short, so -5 becomes 2043; a
					// sum above 32767 wraps to a negative value.
					short[] offsetSamples = new short[samples.length];
					for(int i=0;i<offsetSamples.length;i++){
						offsetSamples[i] = (short)(samples[i] + 2048);
					}

					ecgWriter.append(offsetSamples);
					this.pendingCount += 1;
					this.sampleCount += 1;
					// With flushInterval 200, the 200th appended packet drains all five writers in
					// a fixed order, skipping any not created in start, and flushes the record;
					// pendingCount then restarts at zero.
					if (this.pendingCount >= this.flushInterval) {
						if (ecgWriter != null) {
							byte[] bts = ecgWriter.drain();
							writeChannel(ecgWriter.channel, bts);
						}
						if (accelerateWriter != null) {
							byte[] bts = accelerateWriter.drain();
							writeChannel(accelerateWriter.channel, bts);
						}
						if (temperatureWriter != null) {
							byte[] bts = temperatureWriter.drain();
							writeChannel(temperatureWriter.channel, bts);
						}
						if (ecgAnalysisWriter != null) {
							byte[] bts = ecgAnalysisWriter.drain();
							writeChannel(ecgAnalysisWriter.channel, bts);
						}
						if (accelerateAnalysisWriter != null) {
							byte[] bts = accelerateAnalysisWriter.drain();
							writeChannel(accelerateAnalysisWriter.channel, bts);
						}
						flushRecord();
						this.pendingCount = 0;
					}
					break;
				// Temperature entries only buffer their value; it reaches the file at the next
				// periodic flush, at a new record, or at stop.
				case 21:
					if ((temperatureWriter == null) || !(tdata.data instanceof Short)) {
						break;
					}
					Short temperature = (Short) tdata.data;
					temperatureWriter.append(temperature.shortValue());
					break;
				case 22:
					// Acceleration is also gated by the global Settings flag. Only the first three
					// elements are written, so the payload needs at least three.
					if ((accelerateWriter == null) || !(com.calnenex.config.Settings.accelerateEnabled) || !(tdata.data instanceof short[])) {
						break;
					}
					short[] fdata = (short[]) tdata.data;
					accelerateWriter.append(fdata[0], fdata[1], fdata[2]);
					break;
				case 23:
					if ((ecgAnalysisWriter == null) || !(tdata.data instanceof BufferMessage)) {
						break;
					}

					BufferMessage message = (BufferMessage) tdata.data;

					// Analysis results are timed against the current ECG packet count. Unlike
					// samples, they are drained and written at once instead of waiting for the
					// periodic flush.
					ecgAnalysisWriter.append(copyWithOffset(this.sampleCount, message));

					test.com.TestLog.getInstance();
					test.com.TestLog.onAnalysis();
					byte[] bts = ecgAnalysisWriter.drain();
					writeChannel(ecgAnalysisWriter.channel, bts);
					break;
				case 25:
					if ((accelerateAnalysisWriter == null) || !(tdata.data instanceof double[])) {
						break;
					}
					double[] d = (double[]) tdata.data;
					// Each double is narrowed by an int cast that truncates toward zero, so 3.9
					// becomes 3 and -3.9 becomes -3; the block is written at once.
					accelerateAnalysisWriter.append((int) d[0], (int) d[1], (int) d[2], (int) d[3], (int) d[4]);
					writeChannel(accelerateAnalysisWriter.channel, accelerateAnalysisWriter.drain());
					break;
				case 250:
					// Only the first int of the payload is kept, narrowed to a short.
					this.lastFlag = (short) ((int[]) tdata.data)[0];
					break;
				}
				return counted;
			}
		} else {//Start a new record if the session is inactive.
			// While no session is active, every entry other than a record header is ignored here,
			// though run still consumes it and moves past it.
			if (tdata.isNewRecord()) {
				closeWriters();//Need to close EcgWriter, AccWriter, etc, before creating a new record file
				com.dallatec.data.RecordHeader start = (com.dallatec.data.RecordHeader) tdata.data;
				session.create(start);
				test.com.TestLog.getInstance();

				session.recordFile.open();
				test.com.TestLog.onRecordStart();
			}
		}
		return counted;
	}

	private void stopAndReset() throws IOException {
		stop();
		reset();
	}

	/**
	 * Drains every writer into the record still open; with none open, the data is dropped.
	 * Resetting sampleCount makes analysis offsets restart from zero for each record, and resetting
	 * pendingCount makes its first flush come after a full flushInterval of its own packets.
	 */
	private void closeWriters() throws IOException {
		if (ecgWriter != null) {
			writeChannel(ecgWriter.channel, ecgWriter.drain());
		}
		if (accelerateWriter != null) {
			writeChannel(accelerateWriter.channel, accelerateWriter.drain());
		}
		if (temperatureWriter != null) {
			writeChannel(temperatureWriter.channel, temperatureWriter.drain());
		}
		if (ecgAnalysisWriter != null) {
			writeChannel(ecgAnalysisWriter.channel, ecgAnalysisWriter.drain());
		}
		if (accelerateAnalysisWriter != null) {
			writeChannel(accelerateAnalysisWriter.channel, accelerateAnalysisWriter.drain());
		}
		sampleCount = 0;
		pendingCount = 0;
	}

	private void flushWriters() throws IOException {
		if (this.ecgWriter != null) {
			byte[] bts = ecgWriter.drain();
			writeChannel(ecgWriter.channel, bts);
		}
		if (this.accelerateWriter != null) {
			byte[] bts = accelerateWriter.drain();
			writeChannel(accelerateWriter.channel, bts);
		}
		if (this.temperatureWriter != null) {
			byte[] bts = temperatureWriter.drain();
			writeChannel(temperatureWriter.channel, bts);
		}
		if (this.ecgAnalysisWriter != null) {
			byte[] bts = ecgAnalysisWriter.drain();
			writeChannel(ecgAnalysisWriter.channel, bts);
		}
		if (this.accelerateAnalysisWriter != null) {
			byte[] bts = accelerateAnalysisWriter.drain();
			writeChannel(accelerateAnalysisWriter.channel, bts);
		}
		flushRecord();
	}

	/**
	 * Does nothing unless the session is active. Each call adds one to flushCount and to the
	 * record's duration, so during sampling the duration grows by one for every flushInterval ECG
	 * packets.
	 */
	private void flushRecord() throws IOException {
		if (session.active) {
			com.calnenex.record.RecordFile recordFile = session.recordFile;
			if (recordFile != null) {
				recordFile.flush();
			}
			session.flushCount++;
			session.record.duration++;
		}
	}
	
	@Override
	public synchronized final void start() {
		if (started) {
			return;
		}
		this.running = true;
		DeviceConfig cfg = DeviceConfig.getInstance();
		this.flushInterval = cfg.sampleRate;
		
		this.infoMap = com.dallatec.core.TypeInfos.build(cfg);
		TypeInfo typeInfo = (TypeInfo) infoMap.get("KEY_TYPE_INFO_ECG");
		if (typeInfo != null) {
			this.ecgWriter = new com.dallatec.data.writer.EcgWriter(typeInfo.spec);
		}
		typeInfo = (TypeInfo) infoMap.get("KEY_TYPE_INFO_ECG_ANALYSIS");
		if (typeInfo != null) {
			this.ecgAnalysisWriter = new com.dallatec.data.writer.EcgAnalysisWriter();
		}
		typeInfo = (TypeInfo) infoMap.get("KEY_TYPE_INFO_ACCELERATE");
		if (typeInfo != null) {
			this.accelerateWriter = new com.dallatec.data.writer.AccelerateWriter();
		}
		typeInfo = (TypeInfo) infoMap.get("KEY_TYPE_INFO_ACCELERATE_ANALYSIS");
		if (typeInfo != null) {
			this.accelerateAnalysisWriter = new com.dallatec.data.writer.AccelerateAnalysisWriter();
		}
		typeInfo = (TypeInfo) infoMap.get("KEY_TYPE_INFO_TEMPERATURE");
		if (typeInfo != null) {
			this.temperatureWriter = new TemperatureWriter();
		}
		this.pendingCount = 0;
		super.start();
	}

	/**
	 * The listener is kept on the session and receives the closed record near the end of stop.
	 */
	public final void setListener(RecordListener listener) {
		this.session.listener = listener;
	}

	@Override
	protected final void reset() throws IOException {
		super.reset();
		this.running = true;
		this.infoMap = null;
		this.ecgWriter = null;
		this.accelerateWriter = null;
		this.temperatureWriter = null;
		this.ecgAnalysisWriter = null;
		this.accelerateAnalysisWriter = null;
		this.flushInterval = 200;
		this.pendingCount = 0;
		this.lastFlag = 0;
		this.sampleCount = 0;
	}

	@Override
	public synchronized final void stop() {
		super.stop();
		test.com.TestLog testLog = test.com.TestLog.getInstance();
		if (testLog.lineWriter != null) {
			test.com.LineWriter lineWriter = testLog.lineWriter;
			if (lineWriter.pending != null) {
				lineWriter.flushPending();
			}
			synchronized (lineWriter.lock) {
				try {
					lineWriter.writer.flush();
					lineWriter.writer.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				lineWriter.lineCount = 0L;
				lineWriter.file = null;
				lineWriter.pending = null;
				lineWriter.writer = null;
			}
		}
		try {
			// What the writers hold since the last flush goes into the record before it closes.
			closeWriters();
			// The session's file reference is cleared before session.close receives it, and the
			// listener is given the record before record is set to null.
			com.calnenex.record.RecordFile recordFile = session.recordFile;
			this.session.recordFile=null;
			session.close(recordFile);
			if (session.listener != null) {
				session.listener.onRecordClosed(session.record);
			}

			session.active = false;
			session.record = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void run() {
		// The limit is read once, so a change to flushInterval during the call does not affect it.
		int maxCount = flushInterval;
		int count = 0;
		while (true) {
			if (count >= maxCount) {
				break;
			}
			try {
				BaseDisplayBuffer.prepareRead();
				long time = BufferEntry.read(readIndex, entry);
				if (entry.isEmpty()) {
					break;
				}
				// An entry older than the last one processed ends the call without advancing
				// readIndex, so that same slot is read again on the next call.
				if (time < cursor.timestamp) {
					break;
				}

				boolean counted = handleMessage(entry);
				if (counted)
					count++;
				// The cursor and index advance only after the entry is handled, so an exception
				// from handleMessage leaves readIndex on that entry.
				cursor.timestamp = time;
				readIndex++;
				// The buffer is a ring: stepping past slot BufferEntry.capacity() - 1 wraps
				// readIndex back to 0.
				if (readIndex >= BufferEntry.capacity()) {
					readIndex = 0;
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				break;
			}

		}
	}
}
