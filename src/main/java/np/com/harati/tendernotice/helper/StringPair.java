package np.com.harati.tendernotice.helper;

/**
 * One invite recipient: a name, the email address and an extra note.
 */
public class StringPair {
    private String name;
    private String email;
    private String extra;

    public StringPair(String name, String email, String extra) {
        this.name = name;
        this.email = email;
        this.extra = extra;
    }

    public String getEmail() {
        return email;
    }
}
