// The phone stand-in: plays the device that runs the app, reading commands on standard input.
// main() runs PhoneSession on Robolectric (the app's MyApplication, its manifest and resources)
// and exits with its result. Commands are listed in PhoneSession. Run from /work/main:
//   mvn -q -B -o test-compile
//   java -Drobolectric.usePreinstrumentedJars=false \
//       -cp target/test-classes:target/classes:$(cat target/classpath.txt) phone.Phone
// -Dphone.log=true also prints the app's android.util.Log lines on standard error.
package phone;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Phone {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(PhoneSession.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.flush();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
