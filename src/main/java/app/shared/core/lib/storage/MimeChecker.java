/*
 * Answers one yes-or-no question by looking a MIME type up in a fixed list.
 */
package app.shared.core.lib.storage;

import java.util.Arrays;
import java.util.List;

/**
 * Tells whether a MIME type is one of the document types the bid upload accepts.
 */
public class MimeChecker {

    private static final List<String> ACCEPTED = Arrays.asList(
            "image/png",
            "image/jpeg",
            "image/jpg",
            "image/gif",
            "application/msword",
            "application/pdf",
            "text/plain",
            "application/vnd.ms-excel",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation");

    /**
     * The match is exact and case-sensitive through String.equals, so "image/PNG" or "text/plain;
     * charset=utf-8" is rejected; null returns false before the lookup.
     */
    public static boolean check(String mimeType) {
        return mimeType != null && ACCEPTED.contains(mimeType);
    }
}
