package np.com.harati.tendernotice.helper;

/**
 * One invite recipient: a name, the email address and an extra note.
 */
public class InviteRecipient {
    private String name;
    private String email;
    private String extra;

    public InviteRecipient(String name, String email, String extra) {
        this.name = name;
        this.email = email;
        this.extra = extra;
    }

    public String getEmail() {
        return email;
    }
}
