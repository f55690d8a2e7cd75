package com.zendefen.BetterYouMailPro;

/**
 * The header fields of the first MPEG audio Layer III frame in a buffer (after any ID3v2 tag).
 * isValid is false when no such frame is found. isVbr is true when the first frame already holds a
 * Xing, Info or VBRI tag, or when the frames found while walking the buffer differ in bitrate.
 */
class Mp3Header {
	private static final int[] BITRATES_V1 = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
	private static final int[] BITRATES_V2 = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
	private static final int[][] SAMPLE_RATES = { { 11025, 12000, 8000 }, null, { 22050, 24000, 16000 }, { 44100, 48000, 32000 } };

	int versionId;
	int layerId;
	int protectionBit;
	int bitrateIndex;
	int sampleRateIndex;
	int paddingBit;
	int privateBit;
	int channelMode;
	int copyright;
	int original;
	int emphasis;
	/** Side information length of a frame in bytes: 32, 17 or 9. */
	int sideInfoWords;
	int totalFrames;
	int totalBytes;
	boolean isValid;
	boolean isVbr;

	/**
	 * With countFrames, the whole buffer is walked frame by frame to fill totalFrames.
	 */
	Mp3Header(byte[] data, boolean countFrames) {
		totalBytes = data.length;
		int pos = 0;
		// skip an ID3v2 tag: "ID3", version, flags, then a 28-bit synchsafe size
		if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3')
			pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
		while (pos + 4 <= data.length && !readHeader(data, pos))
			pos++;
		if (!isValid)
			return;
		int start = pos + 4 + (protectionBit == 0 ? 2 : 0) + sideInfoWords;
		isVbr = hasTag(data, start, "Xing") || hasTag(data, start, "Info") || hasTag(data, pos + 36, "VBRI");
		if (countFrames) {
			int firstBitrate = bitrateIndex;
			int first = pos;
			while (pos + 4 <= data.length && readHeader(data, pos)) {
				totalFrames++;
				if (bitrateIndex != firstBitrate)
					isVbr = true;
				pos += frameSize();
			}
			readHeader(data, first);
		}
	}

	/**
	 * Frame length in bytes: 144 * bitrate / sample rate (+ padding) for MPEG 1, 72 * ... for
	 * MPEG 2 and 2.5.
	 */
	int frameSize() {
		int bitrate = (versionId == 3 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex] * 1000;
		return (versionId == 3 ? 144 : 72) * bitrate / SAMPLE_RATES[versionId][sampleRateIndex] + paddingBit;
	}

	private boolean readHeader(byte[] data, int pos) {
		int header = (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8 | (data[pos + 3] & 0xff);
		if ((header >>> 21) != 0x7ff)
			return false;
		int version = (header >>> 19) & 3, layer = (header >>> 17) & 3, bitrate = (header >>> 12) & 15, rate = (header >>> 10) & 3;
		// Layer III only (layer bits 01); reserved version, free or bad bitrate and reserved rate fail
		if (version == 1 || layer != 1 || bitrate == 0 || bitrate == 15 || rate == 3)
			return false;
		versionId = version;
		layerId = layer;
		protectionBit = (header >>> 16) & 1;
		bitrateIndex = bitrate;
		sampleRateIndex = rate;
		paddingBit = (header >>> 9) & 1;
		privateBit = (header >>> 8) & 1;
		channelMode = (header >>> 6) & 3;
		copyright = (header >>> 3) & 1;
		original = (header >>> 2) & 1;
		emphasis = header & 3;
		boolean mono = channelMode == 3;
		sideInfoWords = versionId == 3 ? (mono ? 17 : 32) : (mono ? 9 : 17);
		isValid = true;
		return true;
	}

	private static boolean hasTag(byte[] data, int pos, String tag) {
		if (pos < 0 || pos + tag.length() > data.length)
			return false;
		for (int i = 0; i < tag.length(); i++)
			if (data[pos + i] != tag.charAt(i))
				return false;
		return true;
	}
}
