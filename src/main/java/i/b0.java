package i;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Small class representing a part of HTTP body associated with an HTTP request.
 */
public abstract class b0 {
    /**
     * Returns the Content-Type header for this body.
     */
    public abstract v contentType();

    /**
     * Returns the number of bytes that will be written by {@link #writeTo writeTo}, or -1 if that
     * count is unknown.
     */
    public long contentLength() throws IOException {
        return -1;
    }

    /**
     * Writes the content of this request to {@code sink}.
     */
    public abstract void writeTo(j.d_2 sink) throws IOException;

    /**
     * Returns a new request body that transmits {@code content}. If {@code contentType} is
     * non-null and lacks a charset, this will use UTF-8.
     */
    public static b0 create(v contentType, String content) {
        Charset charset = i.g0.c_2.j_3;
        if (contentType != null) {
            charset = contentType.a();
            if (charset == null) {
                charset = i.g0.c_2.j_3;
                contentType = v.d(contentType + "; charset=utf-8");
            }
        }
        byte[] bytes = content.getBytes(charset);
        return create(contentType, bytes);
    }

    /**
     * Returns a new request body that transmits a {@link j.f_2} representing the contents
     * of the request.
     */
    public static b0 create(final v contentType, final j.f_2 content) {
        return new b0() {
            @Override
            public v contentType() {
                return contentType;
            }


            @Override
            public long contentLength() throws IOException {
                return content.p();
            }

            @Override
            public void writeTo(j.d_2 sink) throws IOException {
                sink.v(content);
            }
        };
    }

    /**
     * Returns a new request body that transmits {@code content}.
     */
    public static b0 create(v contentType, byte[] content) {
        return create(contentType, content, 0, content.length);
    }

    /**
     * Returns a new request body that transmits {@code content}.
     */
    public static b0 create(final v contentType, final byte[] content,
                                     final int offset, final int byteCount) {
        if (content == null) throw new NullPointerException("content == null");
        i.g0.c_2.f(content.length, offset, byteCount);
        return new b0() {
            @Override
            public v contentType() {
                return contentType;
            }


            @Override
            public long contentLength() {
                return byteCount;
            }

            @Override
            public void writeTo(j.d_2 sink) throws IOException {
                sink.write(content, offset, byteCount);
            }
        };
    }

    /**
     * Returns a new request body that transmits the content of {@code file}.
     */
    public static b0 create(final v contentType, final File file) {
        if (file == null) throw new NullPointerException("file == null");

        return new b0() {
            @Override
            public v contentType() {
                return contentType;
            }


            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(j.d_2 sink) throws IOException {
                j.s source = null;
                try {
                    source = j.l.g(file);
                    sink.e(source);
                } finally {
                    i.g0.c_2.g(source);
                }
            }
        };
    }
}
