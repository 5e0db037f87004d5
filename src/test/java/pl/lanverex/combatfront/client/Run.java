package pl.lanverex.combatfront.client;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.function.IntPredicate;

import javax.imageio.ImageIO;

import standin.host.Launcher;

/** Plays a script through the stand-in client against the packaged mod jar, and reads what came back. */
final class Run {
    static final Path JAR = Path.of("target", "combatfront_client-1.0.0.jar");
    static final int BG = 0xFF3C4A3A;

    private Run() {
    }

    /** The lines the client printed for this script. */
    static List<String> play(String script) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        Launcher.run(JAR, new StringReader(script), out);
        return bytes.toString(StandardCharsets.UTF_8).lines().toList();
    }

    /** The printed lines starting with the prefix, in order. */
    static List<String> only(List<String> lines, String prefix) {
        return lines.stream().filter(l -> l.startsWith(prefix)).toList();
    }

    static long count(List<String> lines, String line) {
        return lines.stream().filter(line::equals).count();
    }

    /** "score cf_zone" lines from "owner=value" pairs. */
    static String zone(String pairs) {
        StringBuilder sb = new StringBuilder();
        for (String pair : pairs.trim().split("\\s+")) {
            int eq = pair.lastIndexOf('=');
            sb.append("score cf_zone ").append(pair.substring(eq + 1)).append(' ')
                    .append(pair, 0, eq).append('\n');
        }
        return sb.toString();
    }

    /** A published round: protocol 7, phase 1, p1 active on BLUE; points A -30,-60 (blue), B 0,0 (open,
     *  blue capturing 40%), C 30,-60 (red), radius 20. */
    static String round() {
        return zone("#protocol=7 #phase=1 p1=1 @p1.tm=1 #time=600 #obj_n=3 #obj0_x=-30 #obj0_z=-60 #obj0_r=20"
                + " #obj0_s=1 #obj1_r=20 #obj1_p=40 #obj1_a=3 #obj2_x=30 #obj2_z=-60 #obj2_r=20 #obj2_s=2");
    }

    static String b64(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** A tiny solid PNG in the folder. */
    static Path picture(Path dir, String name, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 16; i++) {
            image.setRGB(i % 4, i / 4, rgb);
        }
        Path file = dir.resolve(name);
        ImageIO.write(image, "png", file.toFile());
        return file;
    }

    static BufferedImage shot(Path file) throws Exception {
        return ImageIO.read(file.toFile());
    }

    /** Pixels in [x0,x1) x [y0,y1) matching the test. */
    static int count(BufferedImage img, int x0, int y0, int x1, int y1, IntPredicate test) {
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                n += test.test(img.getRGB(x, y)) ? 1 : 0;
            }
        }
        return n;
    }

    /** Pixels in the box of exactly this colour. */
    static int pixels(BufferedImage img, int x0, int y0, int x1, int y1, int argb) {
        return count(img, x0, y0, x1, y1, p -> p == argb);
    }

    /** How many 6-pixel glyph cells a line of text in this colour spans inside the box (0: none). */
    static int glyphs(BufferedImage img, int x0, int y0, int x1, int y1, int argb) {
        int min = Integer.MAX_VALUE;
        int max = -1;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                if (img.getRGB(x, y) == argb) {
                    min = Math.min(min, x);
                    max = Math.max(max, x);
                }
            }
        }
        return max < 0 ? 0 : (max - min) / 6 + 1;
    }

    /** Pixels in the box that are clearly blue (b over r by 60) or red (r over b by 60). */
    static int tinted(BufferedImage img, int x0, int y0, int x1, int y1, boolean blue) {
        return count(img, x0, y0, x1, y1, p -> ((p & 0xFF) - (p >> 16 & 0xFF)) * (blue ? 1 : -1) > 60);
    }

    /** Pixels in the box showing the magenta test picture (under any dim). */
    static int magenta(BufferedImage img, int x0, int y0, int x1, int y1) {
        return count(img, x0, y0, x1, y1, p -> (p >> 16 & 0xFF) > 150 && (p >> 8 & 0xFF) < 60 && (p & 0xFF) > 150);
    }
}
