package fun.prinevio.obsidianwatch;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;

final class Hashing {
    // "sha256:" + the lowercase hex SHA-256 of the UTF-8 text; the panel and the join checks only take IP hashes in this form.
    static String sha256(String text){try{return "sha256:"+HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));}catch(Exception e){throw new IllegalStateException(e);}}
}
