import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * Writes the archives that ExamSession reads into src/main/assets: the question archives
 * ll1.jpg..ll7.jpg from tools/questions-ll.txt (ll = ru, be) and the picture archives a0.jpg..a9.jpg
 * with a placeholder picture for every picture number that the questions name. The format is the
 * one ExamSession reads (../shared/archives.md). Run from the project's root:
 * java tools/MakeArchives.java
 */
public class MakeArchives {
    static final Path ASSETS = Paths.get("src/main/assets");
    static final String[] LANGUAGES = {"ru", "be"};
    /** One colour a topic, for its pictures. */
    static final Color[] TOPIC_COLORS = {new Color(0x1565C0), new Color(0xC62828), new Color(0xEF6C00),
        new Color(0x2E7D32), new Color(0x6A1B9A), new Color(0x00838F), new Color(0x5D4037)};

    public static void main(String[] aArgs) throws IOException {
        Map<Integer, Integer> lPictureTopics = new TreeMap<>();
        for (String lLanguage : LANGUAGES) {
            List<List<String>> lTopics = readTopics(Paths.get("tools/questions-" + lLanguage + ".txt"));
            for (int t = 0; t < lTopics.size(); t++) {
                List<byte[]> lRecords = new ArrayList<>();
                for (String lLine : lTopics.get(t)) {
                    lRecords.add(record(lLine, t, lPictureTopics));
                }
                if (lRecords.size() < 10 || lRecords.size() > 300) {
                    throw new IllegalArgumentException(lLanguage + " topic " + (t + 1) + " needs 10 to 300 questions");
                }
                ByteArrayOutputStream lFile = new ByteArrayOutputStream();
                DataOutputStream lOut = new DataOutputStream(lFile);
                lOut.writeInt(lRecords.size());
                // Each record's offset is stored as the length of the one before it.
                for (int i = 0; i < lRecords.size(); i++) {
                    lOut.writeInt(i == 0 ? 0 : lRecords.get(i - 1).length);
                }
                for (byte[] lRecord : lRecords) {
                    lOut.write(lRecord);
                }
                Files.write(ASSETS.resolve(lLanguage + (t + 1) + ".jpg"), lFile.toByteArray());
            }
        }
        writePictures(lPictureTopics);
    }

    /** Topics start with a line "[n]"; lines starting with '#' and blank lines are skipped. */
    static List<List<String>> readTopics(Path aFile) throws IOException {
        List<List<String>> lTopics = new ArrayList<>();
        for (String lLine : Files.readAllLines(aFile, StandardCharsets.UTF_8)) {
            if (lLine.startsWith("[")) {
                lTopics.add(new ArrayList<>());
            } else if (!lLine.isBlank() && !lLine.startsWith("#")) {
                lTopics.get(lTopics.size() - 1).add(lLine);
            }
        }
        return lTopics;
    }

    /** A line "picture;title;variants;hint", the right variant marked with a leading '*'. */
    static byte[] record(String aLine, int aTopic, Map<Integer, Integer> aPictureTopics) throws IOException {
        String[] lFields = aLine.split(";", -1);
        String[] lVariants = lFields[2].split("#");
        int lAnswer = -1;
        for (int i = 0; i < lVariants.length; i++) {
            if (lVariants[i].startsWith("*")) {
                lAnswer = i;
                lVariants[i] = lVariants[i].substring(1);
            }
        }
        if (lFields.length != 4 || lAnswer < 0 || lVariants.length < 2 || lVariants.length > 5) {
            throw new IllegalArgumentException("bad question: " + aLine);
        }
        int lPicture = Integer.parseInt(lFields[0]);
        if (lPicture > 0) {
            aPictureTopics.putIfAbsent(lPicture, aTopic);
        }
        ByteArrayOutputStream lRecord = new ByteArrayOutputStream();
        DataOutputStream lOut = new DataOutputStream(lRecord);
        writeText(lOut, lFields[1]);
        lOut.writeByte(lAnswer);
        writeText(lOut, String.join("\n", lVariants));
        lOut.writeInt(lPicture);
        writeText(lOut, lFields[3]);
        // The body, which the app does not show.
        writeText(lOut, "");
        return lRecord.toByteArray();
    }

    /**
     * Writes length, key and bytes of a text. Cyrillic characters become a marker token that
     * depends on the key and the token count, then two bytes; '\n' and ' ' become 1 and 2; other
     * ASCII stands for itself. A key is tried until the 0xD1 marker differs from the 0xD0 one
     * wherever it is needed.
     */
    static void writeText(DataOutputStream aOut, String aText) throws IOException {
        for (int k = 0; k < 256; k++) {
            ByteArrayOutputStream lTokens = new ByteArrayOutputStream();
            int t = 0;
            boolean lFits = true;
            for (char c : aText.toCharArray()) {
                int r = wrapMarker(k - t + 200), r2 = wrapMarker(k - t + 150);
                if (c >= 0x400 && c < 0x480) {
                    int lMarker = c < 0x440 ? r : r2;
                    if (c >= 0x440 && r == r2) {
                        lFits = false;
                        break;
                    }
                    int lSecond = 128, lByte = 0x80 + (c & 0x3F) + (lSecond + lMarker) / 2;
                    lTokens.write(lMarker);
                    lTokens.write(lSecond);
                    lTokens.write(lByte > 255 ? lByte - 255 : lByte);
                    t += 2;
                } else if (c == '\n' || c >= ' ' && c < 0x80) {
                    lTokens.write(c == '\n' ? 1 : c == ' ' ? 2 : c);
                    t++;
                } else {
                    throw new IllegalArgumentException("character " + c + " can't be stored: " + aText);
                }
            }
            if (lFits) {
                byte[] lBytes = lTokens.toByteArray();
                if (lBytes.length > 3072) {
                    throw new IllegalArgumentException("text over 3072 bytes: " + aText);
                }
                aOut.writeInt(lBytes.length);
                aOut.writeByte(k);
                for (int i = 0; i < lBytes.length; i++) {
                    aOut.writeByte(storeTextByte(lBytes[i] & 255, i));
                }
                return;
            }
        }
        throw new IllegalArgumentException("no key fits: " + aText);
    }

    static int wrapMarker(int aValue) {
        while (aValue > 255) {
            aValue -= 255;
        }
        while (aValue < 150) {
            aValue += 105;
        }
        return aValue;
    }

    /** The stored byte e that gives p at position i: p = 255 - e + 2i, less 255 while above 255. */
    static int storeTextByte(int aPlain, int aPosition) {
        for (int e = 0; e < 256; e++) {
            int p = 255 - e + 2 * aPosition;
            while (p > 255) {
                p -= 255;
            }
            if (p == aPlain) {
                return e;
            }
        }
        throw new IllegalArgumentException("byte " + aPlain + " can't be stored at " + aPosition);
    }

    /** Picture n goes to a&lt;last digit of n&gt;.jpg, as an entry, a table row and a count. */
    static void writePictures(Map<Integer, Integer> aPictureTopics) throws IOException {
        for (int lDigit = 0; lDigit < 10; lDigit++) {
            ByteArrayOutputStream lEntries = new ByteArrayOutputStream();
            ByteArrayOutputStream lTable = new ByteArrayOutputStream();
            DataOutputStream lRows = new DataOutputStream(lTable);
            int lCount = 0;
            for (Map.Entry<Integer, Integer> lPicture : aPictureTopics.entrySet()) {
                int n = lPicture.getKey();
                if (n % 10 != lDigit) {
                    continue;
                }
                byte[] lImage = picture(n, TOPIC_COLORS[lPicture.getValue()]);
                int lKey = n * 37 & 255;
                lEntries.write(0);
                lEntries.write(lKey);
                lEntries.write(storeImage(lImage, lKey));
                lRows.writeInt(n);
                lRows.writeInt(lImage.length + 2);
                lCount++;
            }
            if (lCount == 0) {
                continue;
            }
            lEntries.write(lTable.toByteArray());
            lEntries.write(new byte[] {0, 0, 0, (byte) lCount, 0});
            Files.write(ASSETS.resolve("a" + lDigit + ".jpg"), lEntries.toByteArray());
        }
    }

    /** One solid shape in the topic's colour: a square, a circle or a triangle by the number. */
    static byte[] picture(int aNumber, Color aColor) throws IOException {
        BufferedImage lImage = new BufferedImage(240, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D lCanvas = lImage.createGraphics();
        lCanvas.setColor(new Color(0xEEEEEE));
        lCanvas.fillRect(0, 0, 240, 180);
        lCanvas.setColor(aColor);
        switch (aNumber % 3) {
        case 0:
            lCanvas.fillRect(60, 30, 120, 120);
            break;
        case 1:
            lCanvas.fillOval(60, 30, 120, 120);
            break;
        default:
            lCanvas.fillPolygon(new int[] {120, 190, 50}, new int[] {25, 155, 155}, 3);
        }
        lCanvas.dispose();
        ByteArrayOutputStream lJpeg = new ByteArrayOutputStream();
        ImageIO.write(lImage, "jpg", lJpeg);
        if (lJpeg.size() < 1074) {
            throw new IllegalStateException("picture " + aNumber + " is under 1074 bytes");
        }
        return lJpeg.toByteArray();
    }

    /** Bytes in [0, 1024) and in the last 50 are stored as the e that decodes to them. */
    static byte[] storeImage(byte[] aImage, int aKey) {
        byte[] lStored = aImage.clone();
        for (int i = 0; i < aImage.length; i++) {
            if (i < 1024 || i >= aImage.length - 50) {
                lStored[i] = (byte) storeImageByte(aImage[i], aKey, i);
            }
        }
        return lStored;
    }

    /** Tries all 256: l = e - key + i wrapped into 0..255, plus 255 until m divides it; l / m. */
    static int storeImageByte(byte aPlain, int aKey, int aPosition) {
        int m = aPosition % 2 > 0 ? 19 : 59;
        for (int e = 0; e < 256; e++) {
            int l = Math.floorMod(e - aKey + aPosition, 256);
            while (l % m > 0) {
                l += 255;
            }
            if ((byte) (l / m) == aPlain) {
                return e;
            }
        }
        throw new IllegalArgumentException("byte " + aPlain + " can't be stored at " + aPosition);
    }
}
