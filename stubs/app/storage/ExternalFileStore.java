// Stand-in for the payment SDK's app.storage: reads and writes small files in one folder.
package app.storage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ExternalFileStore {

    private String basePath;

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    /** The file's text, or "" when there is no such file. */
    public String read(String fileName) throws IOException {
        File file = new File(basePath, fileName);
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    public void write(String fileName, byte[] data) throws IOException {
        File folder = new File(basePath);
        folder.mkdirs();
        Files.write(new File(folder, fileName).toPath(), data);
    }
}
