/*
 * Computes the MD5 digest of a string in pure Java and returns it as 32 uppercase hex characters.
 * digest feeds the string's bytes through update, which buffers input and runs processBlock on
 * each full 64-byte block. finish then pads the message, appends the bit length and encodes the
 * four state words into the 16-byte digest. All working data lives in instance fields, so one
 * instance must not be used by two threads at once.
 */
package cn.melrodor.jxtapp.util;

/**
 * 用Java实现的MD5摘要算法。
 */
public class Md5Hasher {

	/**
	 * 最近一次计算得出的十六进制摘要字符串。
	 */
	public String hexDigest;
	/**
	 * MD5 的四个状态字 A、B、C、D。
	 */
	private long[] state = new long[4];
	/**
	 * 已处理输入的位数（低 32 位、高位）。
	 */
	private long[] count = new long[2];
	/**
	 * 尚未凑满 64 字节分组的输入缓冲区。
	 */
	private byte[] buffer = new byte[64];
	/**
	 * 表示完整的消息摘要。
	 */
	private byte[] digest = new byte[16];

	public Md5Hasher() {
		reset();
	}

	/**
	 * Widens a byte to its unsigned value in 0..255, so -1 becomes 255 and 5 stays 5, and decoding
	 * never sign-extends into higher bits.
	 */
	public static long toUnsigned(byte b) {
		return b < 0 ? b & 0xff : b;
	}

	/**
	 * MD5 的 F 函数。
	 */
	private long roundF(long x, long y, long z) {
		return (x & y) | ((~(x)) & z);
	}

	/**
	 * F 轮的单步运算。
	 */
	private long stepF(long a, long b, long c, long d, long x, long s, long t) {
		// Sums a, the round function, the message word and the step constant, then rotates the low
		// 32 bits left by s with int shifts (for s = 7, (i >>> 25) | (i << 7)) and adds b. Upper
		// bits are not masked here; only the low 32 bits matter, because the int casts and
		// encodeWords keep just those.
		long i = a + roundF(b, c, d) + x + t;
		return (((int) i >>> (int) (32L - s)) | ((int) i << (int) s)) + b;
	}

	/**
	 * 重置计数和状态字。
	 */
	private void reset() {
		// Clearing the bit count and restoring the initial words at the start of every digest call
		// lets one instance hash many strings in turn.
		count[0] = 0L;
		count[1] = 0L;
		// 初始化的值
		state[0] = 0x67452301L; // 01 23 45 67
		state[1] = 0xefcdab89L; // ef cd ab 89
		state[2] = 0x98badcfeL; // 98 ba dc fe
		state[3] = 0x10325476L; // 10 32 54 76
	}

	/**
	 * 对一个 64 字节的分组执行 MD5 变换。
	 */
	private void processBlock(byte[] block) {
		// Works on copies of the four state words, so state changes only after all 64 steps have
		// run.
		long a = state[0];
		long b = state[1];
		long c = state[2];
		long d = state[3];
		long[] x = new long[16];
		// Splits the block into sixteen little-endian 32-bit words; each following step updates
		// one of a, d, c, b in turn, passing the other three in rotated order.
		decodeWords(x, block, 64);

		// 第一轮
		a = stepF(a, b, c, d, x[0], S11, 3614090360L); // 步骤 1 门
		d = stepF(d, a, b, c, x[1], S12, 3905402710L); // 步骤 2 门
		c = stepF(c, d, a, b, x[2], S13, 606105819L); // 步骤 3 门
		b = stepF(b, c, d, a, x[3], S14, 3250441966L); // 步骤 4 门
		a = stepF(a, b, c, d, x[4], S11, 4118548399L); // 步骤 5 门
		d = stepF(d, a, b, c, x[5], S12, 1200080426L); // 步骤 6 门
		c = stepF(c, d, a, b, x[6], S13, 2821735955L); // 步骤 7 门
		b = stepF(b, c, d, a, x[7], S14, 4249261313L); // 步骤 8 门
		a = stepF(a, b, c, d, x[8], S11, 1770035416L); // 步骤 9 门
		d = stepF(d, a, b, c, x[9], S12, 2336552879L); // 步骤 10 门
		c = stepF(c, d, a, b, x[10], S13, 4294925233L); // 步骤 11 门
		b = stepF(b, c, d, a, x[11], S14, 2304563134L); // 步骤 12 门
		a = stepF(a, b, c, d, x[12], S11, 1804603682L); // 步骤 13 门
		d = stepF(d, a, b, c, x[13], S12, 4254626195L); // 步骤 14 门
		c = stepF(c, d, a, b, x[14], S13, 2792965006L); // 步骤 15 门
		b = stepF(b, c, d, a, x[15], S14, 1236535329L); // 步骤 16 门

		// 第二轮
		a = stepG(a, b, c, d, x[1], S21, 4129170786L); // 步骤 17 门
		d = stepG(d, a, b, c, x[6], S22, 3225465664L); // 步骤 18 门
		c = stepG(c, d, a, b, x[11], S23, 643717713L); // 步骤 19 门
		b = stepG(b, c, d, a, x[0], S24, 3921069994L); // 步骤 20 门
		a = stepG(a, b, c, d, x[5], S21, 3593408605L); // 步骤 21 门
		d = stepG(d, a, b, c, x[10], S22, 38016083L); // 步骤 22 门
		c = stepG(c, d, a, b, x[15], S23, 3634488961L); // 步骤 23 门
		b = stepG(b, c, d, a, x[4], S24, 3889429448L); // 步骤 24 门
		a = stepG(a, b, c, d, x[9], S21, 568446438L); // 步骤 25 门
		d = stepG(d, a, b, c, x[14], S22, 3275163606L); // 步骤 26 门
		c = stepG(c, d, a, b, x[3], S23, 4107603335L); // 步骤 27 门
		b = stepG(b, c, d, a, x[8], S24, 1163531501L); // 步骤 28 门
		a = stepG(a, b, c, d, x[13], S21, 2850285829L); // 步骤 29 门
		d = stepG(d, a, b, c, x[2], S22, 4243563512L); // 步骤 30 门
		c = stepG(c, d, a, b, x[7], S23, 1735328473L); // 步骤 31 门
		b = stepG(b, c, d, a, x[12], S24, 2368359562L); // 步骤 32 门

		// 第三轮
		a = stepH(a, b, c, d, x[5], S31, 4294588738L); // 步骤 33 门
		d = stepH(d, a, b, c, x[8], S32, 2272392833L); // 步骤 34 门
		c = stepH(c, d, a, b, x[11], S33, 1839030562L); // 步骤 35 门
		b = stepH(b, c, d, a, x[14], S34, 4259657740L); // 步骤 36 门
		a = stepH(a, b, c, d, x[1], S31, 2763975236L); // 步骤 37 门
		d = stepH(d, a, b, c, x[4], S32, 1272893353L); // 步骤 38 门
		c = stepH(c, d, a, b, x[7], S33, 4139469664L); // 步骤 39 门
		b = stepH(b, c, d, a, x[10], S34, 3200236656L); // 步骤 40 门
		a = stepH(a, b, c, d, x[13], S31, 681279174L); // 步骤 41 门
		d = stepH(d, a, b, c, x[0], S32, 3936430074L); // 步骤 42 门
		c = stepH(c, d, a, b, x[3], S33, 3572445317L); // 步骤 43 门
		b = stepH(b, c, d, a, x[6], S34, 76029189L); // 步骤 44 门
		a = stepH(a, b, c, d, x[9], S31, 3654602809L); // 步骤 45 门
		d = stepH(d, a, b, c, x[12], S32, 3873151461L); // 步骤 46 门
		c = stepH(c, d, a, b, x[15], S33, 530742520L); // 步骤 47 门
		b = stepH(b, c, d, a, x[2], S34, 3299628645L); // 步骤 48 门

		// 第四轮
		a = stepI(a, b, c, d, x[0], S41, 4096336452L); // 步骤 49 门
		d = stepI(d, a, b, c, x[7], S42, 1126891415L); // 步骤 50 门
		c = stepI(c, d, a, b, x[14], S43, 2878612391L); // 步骤 51 门
		b = stepI(b, c, d, a, x[5], S44, 4237533241L); // 步骤 52 门
		a = stepI(a, b, c, d, x[12], S41, 1700485571L); // 步骤 53 门
		d = stepI(d, a, b, c, x[3], S42, 2399980690L); // 步骤 54 门
		c = stepI(c, d, a, b, x[10], S43, 4293915773L); // 步骤 55 门
		b = stepI(b, c, d, a, x[1], S44, 2240044497L); // 步骤 56 门
		a = stepI(a, b, c, d, x[8], S41, 1873313359L); // 步骤 57 门
		d = stepI(d, a, b, c, x[15], S42, 4264355552L); // 步骤 58 门
		c = stepI(c, d, a, b, x[6], S43, 2734768916L); // 步骤 59 门
		b = stepI(b, c, d, a, x[13], S44, 1309151649L); // 步骤 60 门
		a = stepI(a, b, c, d, x[4], S41, 4149444226L); // 步骤 61门
		d = stepI(d, a, b, c, x[11], S42, 3174756917L); // 步骤 62 门
		c = stepI(c, d, a, b, x[2], S43, 718787259L); // 步骤 63门
		b = stepI(b, c, d, a, x[9], S44, 3951481745L); // 步骤 64 门

		// Adding the block's result to the previous state chains the blocks, so the final digest
		// depends on all earlier input.
		state[0] += a;
		state[1] += b;
		state[2] += c;
		state[3] += d;
	}

	/**
	 * 用输入数据更新计数和状态，不足一个分组的部分留在缓冲区。
	 */
	private void update(byte[] input, int inputLen) {
		byte[] block = new byte[64];
		int i, partLen;
		int index, inputIndex = 0;

		// index is the number of bytes already waiting in buffer: the bit count divided by 8,
		// modulo 64. count[1] takes the carry when count[0] wraps, plus the high bits of the new
		// length.
		index = (int) (count[0] >>> 3) & 0x3F;
		if ((count[0] += (inputLen << 3)) < (inputLen << 3))
			count[1]++;
		count[1] += (inputLen >>> 29);

		partLen = 64 - index;

		// With 10 bytes buffered and 100 new ones, partLen is 54. Those 54 bytes complete the
		// buffer, which is processed; no further full block fits, since 54 + 63 is not below 100,
		// and the last 46 bytes go to the start of buffer.
		if (inputLen >= partLen) {
			copyBytes(buffer, input, index, 0, partLen);
			processBlock(buffer);

			i = partLen;
			while (i + 63 < inputLen) {
				copyBytes(block, input, 0, i, 64);
				processBlock(block);
				i += 64;
			}

			index = 0;
			inputIndex = i;
		}

		// When the input does not fill the buffer, all of it is appended at index.
		copyBytes(buffer, input, index, inputIndex, inputLen - inputIndex);
	}

	/**
	 * 从字节缓冲区拷贝数据到输出缓冲区。
	 */
	private void copyBytes(byte[] output_buffer, byte[] input_buffer,
			int output_offset, int input_offset, int len) {
		for (int i = 0; i < len; i++)
			output_buffer[output_offset + i] = input_buffer[input_offset + i];
	}

	/**
	 * 将 long 数组的低 32 位按小端顺序编码为字节。
	 */
	private void encodeWords(byte[] output, long[] input, int length) {
		int i, j;
		// Writes each word's low 32 bits as four bytes, lowest first; length counts bytes, so 16
		// writes four words.
		for (i = 0, j = 0; j < length; i++, j += 4) {
			output[j] = (byte) (input[i] & 0xff);
			output[j + 1] = (byte) ((input[i] >>> 8) & 0xff);
			output[j + 2] = (byte) ((input[i] >>> 16) & 0xff);
			output[j + 3] = (byte) ((input[i] >>> 24) & 0xff);
		}
	}

	/**
	 * 将字节按小端顺序每 4 个解码为一个长整型(long)。
	 */
	private void decodeWords(long[] output, byte[] input, int length) {
		int i, j;
		// Inverse of encodeWords: four bytes, lowest first, form one word in 0..2^32-1.
		for (i = 0, j = 0; j < length; i++, j += 4)
			output[i] = (toUnsigned(input[j]))
					| ((toUnsigned(input[j + 1])) << 8)
					| ((toUnsigned(input[j + 2])) << 16)
					| ((toUnsigned(input[j + 3])) << 24);
	}

	/**
	 * MD5 的 G 函数。
	 */
	private long roundG(long x, long y, long z) {
		return (x & z) | ((y) & (~(z)));
	}

	/**
	 * G 轮的单步运算。
	 */
	private long stepG(long a, long b, long c, long d, long x, long s, long t) {
		long i = a + roundG(b, c, d) + x + t;
		return (((int) i >>> (int) (32L - s)) | ((int) i << (int) s)) + b;
	}

	/**
	 * 在十六进制数 返回一个字节表示
	 */
	public static String toHex(byte i) {
		char[] digit = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
				'B', 'C', 'D', 'E', 'F' };
		// Upper nibble first, then lower, so byte -1 gives "FF" and 10 gives "0A".
		char[] array = {digit[(i >>> 4) & 0xf], digit[i & 0xf] };
		return new String(array);
	}

	static final byte[] PADDING = { -128, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * 完成，padding最后的缓冲区。
	 */
	private void finish() {
		// bits holds the total length in bits as 8 bytes; it is encoded before padding because
		// every update call advances count.
		byte[] bits = new byte[8];
		int index, padLen;

		// 保存长度
		encodeWords(bits, count, 8);

		// 填充到56
		index = (int) (count[0] >>> 3) & 0x3f;
		// Pads the message to end 8 bytes short of a 64-byte boundary: with 10 bytes buffered
		// padLen is 46; with 60 buffered it is 60, and the length then lands in the next block.
		padLen = (index < 56) ? (56 - index) : (120 - index);
		update(PADDING, padLen);

		// 追加的长度
		update(bits, 8);

		// 将 state 编码为摘要
		encodeWords(digest, state, 16);
	}

	/**
	 * MD5 的 H 函数。
	 */
	private long roundH(long x, long y, long z) {
		return x ^ y ^ z;
	}

	/**
	 * H 轮的单步运算。
	 */
	private long stepH(long a, long b, long c, long d, long x, long s, long t) {
		long i = a + roundH(b, c, d) + x + t;
		return (((int) i >>> (int) (32L - s)) | ((int) i << (int) s)) + b;
	}

	/**
	 * MD5 的 I 函数。
	 */
	private long roundI(long x, long y, long z) {
		return (x | (~z)) ^ y;
	}

	/**
	 * I 轮的单步运算。
	 */
	private long stepI(long a, long b, long c, long d, long x, long s, long t) {
		long i = a + roundI(b, c, d) + x + t;
		return (((int) i >>> (int) (32L - s)) | ((int) i << (int) s)) + b;
	}

	public String digest(String hashMe) {
		reset();
		// getBytes uses the platform default charset, so non-ASCII input can hash differently
		// where the defaults differ.
		byte[] bytes = hashMe.getBytes();
		update(bytes, bytes.length);
		finish();
		hexDigest = "";
		// Builds the uppercase string from the 16 digest bytes and also keeps it in hexDigest.
		for (int i = 0; i < 16; i++)
			hexDigest += toHex(digest[i]);
		return hexDigest;
	}

	/**
	 * 常量，用于计算摘要。
	 */
	private static final int S11 = 7, S12 = 12, S13 = 17, S14 = 22, S21 = 5,
			S22 = 9, S23 = 14, S24 = 20, S31 = 4, S32 = 11, S33 = 16, S34 = 23,
			S41 = 6, S42 = 10, S43 = 15, S44 = 21;
}
