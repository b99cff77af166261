// Stand-in for the fund's HTTP server (the real one can't be had here): the README's stand-in
// launcher. It starts FundServer and, beside it, a GreenMail SMTP server (GreenMail is the served
// package standing in for the mail server), then every 2 s prints any newly received mail until
// killed. Usage: StandIns [httpPort=8080] [smtpPort=3025] [seed=stubs/server/seed.json]
package fund;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.io.File;

public class StandIns {
    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int smtpPort = args.length > 1 ? Integer.parseInt(args[1]) : 3025;
        File seed = new File(args.length > 2 ? args[2] : "stubs/server/seed.json");

        FundServer fund = new FundServer(httpPort, seed);
        fund.start();
        System.out.println("Fund server stand-in on http://127.0.0.1:" + fund.port() + "/");

        GreenMail mail = new GreenMail(new ServerSetup(smtpPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        System.out.println("SMTP stand-in (GreenMail) on 127.0.0.1:" + smtpPort);

        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            mail.stop();
            fund.stop();
        }));

        int seen = 0;
        while (true) {
            MimeMessage[] got = mail.getReceivedMessages();
            for (; seen < got.length; seen++) {
                MimeMessage m = got[seen];
                System.out.println("mail #" + (seen + 1)
                        + "\n  to: " + InternetAddress.toString(m.getAllRecipients())
                        + "\n  subject: " + m.getSubject()
                        + "\n  body: " + GreenMailUtil.getBody(m));
            }
            Thread.sleep(2000);
        }
    }
}
