/*
 * Builds one plain-text message addressed to every recipient and sends it in a single call. The
 * constructor sets the sender, recipients, subject and link; setHeader can change the text placed
 * above the link before sendInvites is called.
 */
package np.com.harati.tendernotice.helper;

import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends the invite mail over SMTP to the server named by the system property tendernotice.smtp
 * ("host:port", default localhost:25).
 */
public class EmailSender {
    private String from;
    private List<InviteRecipient> recipients;
    private String subject;
    private String url;
    /**
     * Defaults to empty, so without setHeader the body is two line breaks followed by the URL.
     */
    private String header = "";

    public EmailSender(String from, List<InviteRecipient> recipients, String subject, String url) {
        this.from = from;
        this.recipients = recipients;
        this.subject = subject;
        this.url = url;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    // Returns 1 once the server has accepted the mail, 0 otherwise.
    public int sendInvites() {
        // Read on each call, so the property can change between sends; the value is split at the
        // colon into host and port.
        String[] server = System.getProperty("tendernotice.smtp", "localhost:25").split(":");
        Properties properties = new Properties();
        properties.put("mail.smtp.host", server[0]);
        properties.put("mail.smtp.port", server[1]);
        try {
            MimeMessage message = new MimeMessage(Session.getInstance(properties));
            message.setFrom(new InternetAddress(from));
            // All recipients go into the TO field of the same message, so each one can see the
            // other addresses.
            for (InviteRecipient recipient : recipients) {
                message.addRecipient(Message.RecipientType.TO, new InternetAddress(recipient.getEmail()));
            }
            message.setSubject(subject);
            message.setText(header + "\n\n" + url);
            Transport.send(message);
            return 1;
        } catch (MessagingException e) {
            return 0;
        }
    }
}
