package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Part of the backend stand-in (see BackendServer): the checks its answers rest on (mobile number,
 * 18-digit ID number, Luhn), the small table of bank card prefixes it knows, and the solid-colour
 * PNG placeholders it serves as ad images.
 */
final class Checks {

	/** An 11-digit mainland mobile number. */
	static final Pattern PHONE = Pattern.compile("1[3-9][0-9]{9}");

	/** Card number prefix, bank name, bank code (the code is what the card lookup answers). */
	static final String[][] BANKS = {
			{"622202", "中国工商银行", "ICBC"},
			{"622848", "中国农业银行", "ABC"},
			{"621700", "中国建设银行", "CCB"},
			{"621661", "中国银行", "BOC"},
			{"622588", "招商银行", "CMB"},
			{"622260", "交通银行", "COMM"},
	};

	private Checks() {
	}

	static boolean phone(String s) {
		return s != null && PHONE.matcher(s).matches();
	}

	/** 18 characters, a real birth date at 7-14, and the check character of GB 11643 at the end. */
	static boolean idCard(String id) {
		if (id == null || !id.matches("[1-9][0-9]{16}[0-9Xx]")) {
			return false;
		}
		try {
			LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
			if (birth.getYear() < 1900 || birth.isAfter(LocalDate.now())) {
				return false;
			}
		} catch (DateTimeParseException e) {
			return false;
		}
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	/** 16 to 19 digits passing the Luhn check. */
	static boolean cardNumber(String no) {
		if (no == null || !no.matches("[0-9]{16,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < no.length(); i++) {
			int d = no.charAt(no.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			}
			sum += d;
		}
		return sum % 10 == 0;
	}

	/** The BANKS row for a valid card number, or null. */
	static String[] bankOf(String no) {
		if (!cardNumber(no)) {
			return null;
		}
		for (String[] bank : BANKS) {
			if (no.startsWith(bank[0])) {
				return bank;
			}
		}
		return null;
	}

	/** "png" or "jpg" from the file's first bytes, null for anything else. */
	static String imageType(byte[] b) {
		if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return "png";
		}
		if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff) {
			return "jpg";
		}
		return null;
	}

	/** A w x h PNG of one RGB colour. */
	static byte[] png(int w, int h, int rgb) {
		byte[] row = new byte[1 + w * 3];
		for (int x = 0; x < w; x++) {
			row[1 + x * 3] = (byte) (rgb >> 16);
			row[2 + x * 3] = (byte) (rgb >> 8);
			row[3 + x * 3] = (byte) rgb;
		}
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < h; y++) {
				z.write(row);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(name);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
