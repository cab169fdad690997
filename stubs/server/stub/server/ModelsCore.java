package stub.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Backend stand-in for the start chain: the static files that banners and pages of data.json name under
 * /stub/ (a *.png path answers a small PNG, anything else a plain HTML page titled by the file name), and
 * the files that pages uploaded, under /upload/.
 */
final class ModelsCore {
    static void register() {
        StubServer.ENDPOINTS.put("/upload/*", (s, uid, b, p) -> s.uploads.get(p.substring("/upload/".length())));
        StubServer.ENDPOINTS.putIfAbsent("/stub/*", (s, uid, b, p) -> {
            String name = p.substring(p.lastIndexOf('/') + 1);
            if (!name.endsWith(".png"))
                return ("<html><head><title>" + name + "</title></head><body>" + name + "</body></html>").getBytes(StandardCharsets.UTF_8);
            BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) for (int y = 0; y < 36; y++) image.setRGB(x, y, (name.hashCode() & 0xffffff) ^ (x * y));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return out.toByteArray();
        });
    }

    private ModelsCore() {
    }
}
