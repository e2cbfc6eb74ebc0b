/*
 * Debug logging for the whole program. The p, pB and major methods check the Xdebug flags, take
 * the caller's time and stack trace, and hand each line to print. print filters the line by emblem
 * and starts one X printer thread on first use. It then queues the line and wakes that thread
 * through waitObject. The thread drains the queue through printIt, which wraps the text at column
 * 105, adds the calling location and, if asked, the stack, prints it with a timestamp and can
 * append it to the log file. With the default flags nothing is printed until enableDebugging is
 * called or printDirectlyToSystem is set; alongside sit stopwatch, stage-tracking,
 * time-formatting, config-checking and string helpers.
 */
package t;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Each instance is a printer thread; only the one stored in thread is ever created and started, by
 * print.
 */
public class X extends Thread {
/**
 * Column width: text is wrapped before this column, and the caller location starts right after it.
 */
static final int lineNumberToPrint = 105;
private static boolean allwaysShowCompleteStackTrace = false;
private static String LOGGINGTEXTFILE = "logging.txt";
private static long lastTimeShowStarBar = 0;
/**
 * The single printer thread; print creates it lazily and nothing sets it back to null.
 */
private static X thread = null;
/**
 * One permit, so only one caller at a time can run the null check and create the printer in print.
 */
static Semaphore startX = new Semaphore(1);
/**
 * Set by cleanupDestroy; the printer loop returns once it sees it after a drain of the queue.
 */
private static boolean ending = false;
private static long measureAtime;
private static long measureBtime;
private static DecimalFormatSymbols currentLocaleSymbols = DecimalFormatSymbols.getInstance();
/**
 * Last call time per text passed to pSingle; created on first use, with one entry kept for each
 * distinct text.
 */
private static HashMap<String, Long> singleMem;
private static boolean showHours = false;
/**
 * Null means no allowed-emblem filter; set through setAllowedEmblemsList.
 */
private static List allowedEmblemsList = null;
private static List forbiddenEmblemsList = null;
/**
 * Cached result of the allowed list containing E.all, which turns off both emblem filters in
 * print.
 */
private static boolean allowedEmblemsListAll = false;
private static String debugStageLastClassName;
private static long debugStageLastTime;
/**
 * Gap in ms between the two most recent debugStage calls, shown in parentheses by debugStageShow.
 */
private static long debugStageLastLastTimeLengthBefore;
/**
 * True from debugStageEnded until the next debugStage; while true, debugStageShow returns only " -
 * ".
 */
private static boolean debugStageLoadingHasFinished = false;
private static int debugStageNumber = 0;
private static String debugStageLastMessage = "";
private static String debugStageLastMessageBefore;
private static List<String> debugStageLastMessages = new ArrayList<>();

public static class Xdebug {

        public static boolean itsArelease = true;
        /**
         * The p, pB and major methods check this before any other flag, so it prints the bare text
         * even in release mode, with no queue, emblem filter, wrapping or timestamp.
         */
        public static boolean printDirectlyToSystem = false;
        /**
         * Copied from itsArelease only here at class initialisation and in enableDebugging; the
         * print methods check this copy, so setting itsArelease alone does not turn printing on.
         */
        public static boolean itsAreleaseNoP = itsArelease;
        public static boolean printTxt = true;
        /**
         * When true, printIt appends each message's lines, without the console timestamp, to
         * LOGGINGTEXTFILE.
         */
        public static boolean printXtoFile = false;
}

/**
 * Clears both release flags; with printTxt left true, the print methods then queue their lines.
 */
public static void enableDebugging() {
        Xdebug.itsArelease = false;
        Xdebug.itsAreleaseNoP = Xdebug.itsArelease;
}

/**
 * Supplies a marker that the Xmarked overloads insert as "_marker " before the text.
 */
public static interface Xmarked {

        public String getXmarkerString();
}

/**
 * normal is the emblem used by overloads without one; all in the allowed list disables both emblem
 * filters in print.
 */
private static enum E {

        normal, all
}

/**
 * Each row of parValidArgs is a token name and an optional type; a one-element row marks a flag
 * with no value. The file is read as whitespace-separated tokens, and the first unknown token or
 * bad int value ends the scan with false. Example: rows {"port","int"} and {"verbose"} accept
 * "verbose port 80" but reject "port eighty" and "colour red".
 */
public static boolean validateConfigFile(File parConfigFile, String[][] parValidArgs) {
        boolean r = true;
        Map<String, String> hm = new HashMap<>();
        for (String[] a : Arrays.asList(parValidArgs)) {
                if (a.length == 1) {
                        hm.put(a[0], "");
                } else {
                        hm.put(a[0], a[1]);
                }
        }
        Scanner sc;
        try {
                sc = new Scanner(parConfigFile);
                while (r && sc.hasNext()) {
                        String in = sc.next();
                        // Scanner tokens are never empty, so the first character always exists;
                        // nextLine drops the rest of a comment line.
                        if (in.substring(0, 1).equals("#")) {
                                sc.nextLine();
                                continue;
                        }
                        if (hm.get(in) == null) {
                                X.p("X.validateConfigFile(..): \"" + in + "\" unknown token.");
                                r = false;
                                break;
                        }
                        String s = hm.get(in);
                        // An empty type marks a bare flag, so no value token is read after it.
                        if (s.equals("")) {
                        } else {
                                // A token at the end of the file reads an empty value, which is not an int.
                                String inv = sc.hasNext() ? sc.next() : "";
                                // Only int values are checked; a value for any other type is read
                                // and accepted as it is.
                                switch (s) {
                                case "int":
                                        try {
                                                Integer.valueOf(inv);
                                        } catch (NumberFormatException e) {
                                                r = false;
                                                X.p("X.validateConfigFile(..): \"" + inv + "\" is not an integer.");
                                        }
                                        break;
                                }
                        }
                }
                sc.close();
        } catch (FileNotFoundException e) {
                e.printStackTrace();
        }
        return r;
}

/**
 * An interrupt ends the sleep early and is swallowed; the caught exception has already cleared the
 * thread's interrupt flag.
 */
public static void sleepOwn(long parMilliseconds) {
        try {
                Thread.sleep(parMilliseconds);
        } catch (InterruptedException e) {
        }
}

/**
 * Queues a last line, pauses 99 ms, then sets ending and wakes the printer. The printer drains
 * whatever is queued once more before its loop sees ending and returns. No notify is sent when no
 * printer was ever started.
 */
public static void cleanupDestroy() {
        try {
                p("Xserver cleaning up.");
                Thread.sleep(99);
                ending = true;
                if (thread != null) {
                        synchronized (waitObject) {
                                waitObject.notify();
                        }
                }
        } catch (InterruptedException ex) {
                Logger.getLogger(X.class.getName()).log(Level.SEVERE, null, ex);
        }
}

// Measure time functions
public static void measureA() {
        measureAtime = System.currentTimeMillis();
}

public static void measureB() {
        measureBtime = System.currentTimeMillis();
}

/**
 * Prints measureB's time minus measureA's. Both are shared statics, so the calls must come in the
 * order A, B, P, and overlapping measurements overwrite each other. Example: A at 1000 and B at
 * 1250 print "... took 250 milliseconds."
 */
public static void measureP(String parText) {
        X.p(parText + " took " + (measureBtime - measureAtime) + " milliseconds.");
}

/**
 * Divides the seconds by week, day, hour, minute and second sizes; each size is the product of tD
 * from that unit on: 604800, 86400, 3600, 60, 1. Weeks and days are printed only from the first
 * non-zero unit on. Hours, minutes and seconds are always printed, padded to two digits. res keeps
 * every unit count for the cut at the end.
 */
public static String toHumanReadableTime(float parSeconds, boolean parKeepLeadingHoursIfZero) {
        String[] tS = {"w ", "d ", ":", ":", ""};
        int[] tD = {7, 24, 60, 60, 1};
        List<Integer> res = new ArrayList<>();
        String total = "";
        boolean start = false;

        for (int i = 0; i < tD.length; i++) {
                int div = 1;
                for (int j = i; j < tD.length; j++) {
                        div = div * tD[j];
                }
                // Only a printed unit takes its share out of parSeconds, which ends up holding
                // just the fraction below one second.
                int r = (int) Math.floor(parSeconds / div);
                if (r > 0 || start || tS[i].equals(":")) {
                        start = true;
                        if (tS[i].equals(":") || tS[i].equals("")) {
                                // Two-digit pad: r = 5 gives "05", r = 12 gives "12".
                                total = total + ("0" + r).substring(("" + r).length() - 1, ("" + r).length() + 1) + tS[i];
                        } else {
                                total = total + r + tS[i];
                        }
                        parSeconds = parSeconds % div;
                }
                res.add(r);
        }
        // Append the tenths of a second
        String k = "000" + Math.round(parSeconds * 1000f);
        // k is the rounded milliseconds with leading zeros; its third character from the end is
        // the tenths digit, so 0.456 s gives "000456" and "4".
        total = total + "." + k.substring(k.length() - 3, k.length() - 2);
        // The cut keeps the last "mm:ss.t". Hours are kept only when this flag is true and weeks,
        // days or hours are non-zero; false always drops them, and weeks and days with them.
        if (parKeepLeadingHoursIfZero) {
                // Example: 3725.5 s builds "01:02:05.5", which is returned whole; 125.5 s builds
                // "00:02:05.5", and its zero week, day and hour counts cut it to "02:05.5".
                if (res.get(0) + res.get(1) + res.get(2) == 0) {
                        return total.substring(3, 10);
                } else {
                        return total;
                }
        } else {
                // Keeps the last seven characters, "mm:ss.t", so 3725.5 s gives "02:05.5".
                return total.substring(total.length() - 7);
        }
}

public static String toHumanReadableTime(float parSeconds) {
        return toHumanReadableTime(parSeconds, true);
}

// This will return '_def e__b' if String is "_def     e__b"
static String singleSpacesOnlyInString(String parNonSingleSpaceString) {
        boolean lastWasSpace = false;
        boolean somethingSaved = false;
        for (int i = 0; i < parNonSingleSpaceString.length(); i++) {
                if (parNonSingleSpaceString.charAt(i) == ' ') {
                        if (lastWasSpace) {
                                somethingSaved = true;
                                break;
                        } else {
                                lastWasSpace = true;
                        }
                } else {
                        lastWasSpace = false;
                }
        }
        if (!somethingSaved) {
                return parNonSingleSpaceString;
        }
        String res = "";
        lastWasSpace = false;
        for (int i = 0; i < parNonSingleSpaceString.length(); i++) {
                char c = parNonSingleSpaceString.charAt(i);
                if (c != ' ') {
                        res += c;
                        lastWasSpace = false;
                } else if (!lastWasSpace) {
                        res += c;
                        lastWasSpace = true;
                }
        }
        return res;
}

// Easy measure of time
static long measureTimeStart() {
        // In release mode this returns 0 without reading the clock; measureTimeShow prints nothing
        // in release mode.
        if (Xdebug.itsArelease) {
                return 0;
        }
        return System.currentTimeMillis();
}

static void measureTimeShow(long parMillis) {
        measureTimeShow(E.normal, parMillis);
}

static void measureTimeShow(Object parEmblem, long parMillis) {
        measureTimeShow(parEmblem, parMillis, null);
}

static void measureTimeShow(long parMillis, String parName) {
        measureTimeShow(E.normal, parMillis, parName);
}

/**
 * Prints the ms elapsed since the value from measureTimeStart through p with the given emblem;
 * parName replaces the default label. Example: a start of 1000 shown at 1340 prints "Measured
 * time: 340 ms."
 */
static void measureTimeShow(Object parEmblem, long parMillis, String parName) {
        if (!Xdebug.itsArelease) {
                long t = System.currentTimeMillis() - parMillis;
                String r = "Measured time";
                if (parName != null) {
                        r = parName;
                }
                p(parEmblem, r + ": " + t + " ms.");
        }
}

public static void crash() {
        // The half-second pause before the throw gives the printer thread time to print lines
        // already queued.
        sleepOwn(500);
        throw new UnsupportedOperationException("You told me to crash.");
}

public static void crash(String parReason) {
        sleepOwn(500);
        throw new UnsupportedOperationException(parReason);
}

static void sysp(String parText) {
        System.out.println(parText);
}

/**
 * Records one stage: the gap since the previous stage, a running stage number, the current and
 * previous message, the message list and the first calling frame outside X. It clears the finished
 * flag, so debugStageShow reports again until debugStageEnded.
 */
static void debugStage(String parDebugStage) {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        String[] st = new String[stackTraceElements.length];
        long t = System.currentTimeMillis();
        debugStageLastLastTimeLengthBefore = t - debugStageLastTime;
        debugStageLastTime = t;
        debugStageNumber++;
        debugStageLastMessageBefore = debugStageLastMessage;
        debugStageLastMessage = parDebugStage;
        debugStageLastMessages.add(parDebugStage);
        // With the false flag, getCallerClassName only searches for the caller and writes nothing
        // into st.
        debugStageLastClassName = X.getCallerClassName(stackTraceElements, false, st);
        debugStageLoadingHasFinished = false;
}

/**
 * Builds "number at time after elapsed(previous gap) say message(previous message)[caller]{all
 * messages}". For example, stages "load" then "init", shown 40 ms after the second, give "2 at
 * <time> after 40(<gap>) say init(load)[caller]{load, init}".
 */
static String debugStageShow() {
        String r = " - ";
        if (!debugStageLoadingHasFinished) {
                long t = System.currentTimeMillis() - debugStageLastTime;
                r = debugStageNumber + " at " + debugStageLastTime + " after ";
                r += t + "(" + debugStageLastLastTimeLengthBefore + ") say ";
                r += debugStageLastMessage + "(" + debugStageLastMessageBefore + ")";
                r += "[" + debugStageLastClassName + "]";
                String r2 = "";
                for (String rr : debugStageLastMessages) {
                        if (r2.length() == 0) {
                                r2 += rr;
                        } else {
                                r2 += ", " + rr;
                        }
                }
                r += "{" + r2 + "}";
        }
        return r;
}

/**
 * Resets the count and the message list and marks loading finished. The last message, time and
 * caller stay, so the next debugStage still reports a previous message and gap.
 */
static void debugStageEnded() {
        debugStageNumber = 0;
        debugStageLastMessages = new ArrayList<>();
        debugStageLoadingHasFinished = true;
}

// Set list showed by Xserver
public static void setAllowedEmblemsList(List parEmblemList) {
        allowedEmblemsList = parEmblemList;
        // The list is searched for E.all only here; adding E.all to it later has no effect until
        // this is called again.
        allowedEmblemsListAll = allowedEmblemsList.contains(E.all);
}

public static void setForbiddenEmblemsList(List parEmblemList) {
        // print drops emblems in this list unless the allowed list contains E.all; null turns this
        // filter off.
        forbiddenEmblemsList = parEmblemList;
}

// ThreadToX
public ConcurrentLinkedQueue<Object[]> queue = new ConcurrentLinkedQueue<>();
/**
 * Monitor shared by print and the printer thread. print notifies it after each add to queue. run
 * holds it while draining and waits on it only when the queue is empty, so a notify cannot slip in
 * between its empty check and its wait.
 */
final static Object waitObject = new Object();

// Use marked object enabled functions
public static void p(Xmarked parSub, String parText) {
        p(E.normal, parSub, parText);
}

/**
 * A marker adds "_marker " before the text; without one only "_" is added.
 */
public static void p(Object parEmblem, Xmarked parSub, String parText) {
        if (Xdebug.printDirectlyToSystem) {
                System.out.println(parText);
                return;
        }
        if (Xdebug.itsAreleaseNoP || !Xdebug.printTxt) {
                return;
        }
        Long t = System.currentTimeMillis();
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        if (parSub != null) {
                String x = parSub.getXmarkerString();
                print(parEmblem, "_" + x + " " + parText, t, stackTraceElements, false);
        } else {
                print(parEmblem, "_" + parText, t, stackTraceElements, false);
        }
}

public static void pB(Xmarked parSub, String parText) {
        pB(E.normal, parSub, parText);
}

/**
 * Same as the marker form of p, but the true flag makes printIt list the full stack under the
 * line; allwaysShowCompleteStackTrace is set for the call and restored after it.
 */
public static void pB(Object parEmblem, Xmarked parSub, String parText) {
        if (Xdebug.printDirectlyToSystem) {
                System.out.println(parText);
                return;
        }
        if (Xdebug.itsAreleaseNoP || !Xdebug.printTxt) {
                return;
        }
        Long t = System.currentTimeMillis();
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        if (parSub != null) {
                String x = parSub.getXmarkerString();
                boolean a = allwaysShowCompleteStackTrace;
                allwaysShowCompleteStackTrace = true;
                print(parEmblem, "_" + x + " " + parText, t, stackTraceElements, true);
                allwaysShowCompleteStackTrace = a;
        } else {
                boolean a = allwaysShowCompleteStackTrace;
                allwaysShowCompleteStackTrace = true;
                print(parEmblem, "_" + parText, t, stackTraceElements, true);
                allwaysShowCompleteStackTrace = a;
        }
}

// Just to show hash map in one X box
public static void p(Map parHashMap) {
        p(E.normal, parHashMap);
}

/**
 * Each entry is queued as its own line "  [key, value]" between "HashMap", "[" and "]". All of
 * them share one time and stack and follow the map's key order.
 */
public static void p(Object parEmblem, Map parHashMap) {
        if (Xdebug.printDirectlyToSystem) {
                System.out.println("HashMap " + parHashMap);
                return;
        }
        if (Xdebug.itsAreleaseNoP || !Xdebug.printTxt) {
                return;
        }
        Long t = System.currentTimeMillis();
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        if (parHashMap != null) {
                print(parEmblem, "HashMap", t, stackTraceElements, false);
                print(parEmblem, "[", t, stackTraceElements, false);
                for (Object o : parHashMap.keySet()) {
                        String p = o + ", " + parHashMap.get(o);
                        print(parEmblem, "  [" + p + "]", t, stackTraceElements, false);
                }
                print(parEmblem, "]", t, stackTraceElements, false);
        } else {
                print(parEmblem, "HashMap is null", t, stackTraceElements, false);
        }
}

// Show a List inside a X-box
public static void p(List parList) {
        p(E.normal, parList);
}

/**
 * Elements are printed one per line between "list", "[" and "]", and an empty list gives the
 * single line "list []". Lists one level deep are expanded element by element, and maps go through
 * p(Object, Map).
 */
public static void p(Object parEmblem, List parList) {
        if (Xdebug.printDirectlyToSystem) {
                System.out.println("List " + parList);
                return;
        }
        if (Xdebug.itsAreleaseNoP || !Xdebug.printTxt) {
                return;
        }
        Long t = System.currentTimeMillis();
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        if (parList != null) {
                if (parList.size() == 0) {
                        print(parEmblem, "list []", t, stackTraceElements, false);
                } else {
                        print(parEmblem, "list", t, stackTraceElements, false);
                        print(parEmblem, "[", t, stackTraceElements, false);
                        boolean first = true;
                        Iterator iterator = parList.listIterator();
                        while (iterator.hasNext()) {
                                if (first) {
                                        first = false;
                                } else {
                                        // The separator goes through p, so it takes the normal
                                        // emblem and its own stack, not parEmblem.
                                        p(",");
                                }
                                Object o = iterator.next();
                                if (o instanceof List) {
                                        print(parEmblem, "[", t, stackTraceElements, false);
                                        Iterator i2 = ((List) o).listIterator();
                                        while (i2.hasNext()) {
                                                Object o2 = i2.next();
                                                print(parEmblem, "  " + o2.toString(), t, stackTraceElements, false);
                                        }
                                        print(parEmblem, "]", t, stackTraceElements, false);
                                } else if (o instanceof Map) {
                                        p(parEmblem, "found a map");
                                        p(parEmblem, (Map) o);
                                } else {
                                        print(parEmblem, "  " + o.toString(), t, stackTraceElements, false);
                                }
                        }
                        print(parEmblem, "]", t, stackTraceElements, false);
                }
        } else {
                print(parEmblem, "List is null", t, stackTraceElements, false);
        }
}

// Get a lot of attention (print the text three times behind a marker bar)
static void majorB(String parText) {
        if (Xdebug.printDirectlyToSystem) {
                System.out.println(parText);
                return;
        }
        if (Xdebug.itsAreleaseNoP || !Xdebug.printTxt) {
                return;
        }
        Long t = System.currentTimeMillis();
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        boolean a = allwaysShowCompleteStackTrace;
        allwaysShowCompleteStackTrace = true;
        major(parText, t, stackTraceElements, true);
        allwaysShowCompleteStackTrace = a;
}

public static void major(Xmarked parSub, String parText) {
        major(E.normal, parSub, parText);
}

/**
 * With printDirectlyToSystem, only the bare text is printed, without the marker.
 */
public static void major(Object parEmblem, Xmarked parSub, String parText) {
        if (Xdebug.printDirectlyToSystem) {
                System.out.println(parText);
                return;
        }
        if (parSub != null) {
                String x = parSub.getXmarkerString();
                major(parEmblem, "_" + x + " " + parText);
        } else {
                major(parEmblem, parText);
        }
}

public static void major(String parText) {
        major(E.normal, parText);
}

public static void major(Object parEmblem, String parText) {
        if (Xdebug.printDirectlyToSystem) {
                System.out.println(parText);
                return;
        }
        if (Xdebug.itsAreleaseNoP || !Xdebug.printTxt) {
                return;
        }
        major(parEmblem, parText, System.currentTimeMillis(), Thread.currentThread().getStackTrace(), false);
}

public static void major(String parText, long parT, StackTraceElement[] parStackTraceElements, boolean parShowStackTrace) {
        major(E.normal, parText, parT, parStackTraceElements, parShowStackTrace);
}

/**
 * Queues the text three times behind a bar of # and + signs; only the third copy carries the stack
 * trace when asked.
 */
public static void major(Object parEmblem, String parText, long parT, StackTraceElement[] parStackTraceElements, boolean parShowStackTrace) {
        if (Xdebug.printDirectlyToSystem) {
                System.out.println(parText);
                return;
        }
        if (Xdebug.itsAreleaseNoP || !Xdebug.printTxt) {
                return;
        }
        String s = " -#+#+#+#+#+#+#+#+#+#+#-#+#+#+#+#+#+#+#+#+#+# " + parText;
        print(parEmblem, s, parT, parStackTraceElements, false);
        print(parEmblem, s, parT, parStackTraceElements, false);
        print(parEmblem, s, parT, parStackTraceElements, parShowStackTrace);
}

public static void pB(String parText) {
        pB(E.normal, parText);
}

public static void pB(Object parEmblem, String parText) {
        if (Xdebug.printDirectlyToSystem) {
                System.out.println(parText);
                return;
        }
        if (Xdebug.itsAreleaseNoP || !Xdebug.printTxt) {
                return;
        }
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        boolean a = allwaysShowCompleteStackTrace;
        allwaysShowCompleteStackTrace = true;
        print(parEmblem, parText, System.currentTimeMillis(), stackTraceElements, true);
        allwaysShowCompleteStackTrace = a;
}

/**
 * Prints a text only if the same text was not passed in the previous second. The stored time is
 * updated on every call, printed or not: a text sent at 0, 600, 1200 and 2300 ms prints only at 0
 * and 2300. It goes through p, so the release flags still apply.
 */
static void pSingle(String parText) {
        Long t = System.currentTimeMillis();
        boolean r = false;
        if (singleMem == null) {
                singleMem = new HashMap<>();
        }
        if (singleMem.containsKey(parText)) {
                Long v = singleMem.get(parText);
                if (t - v > 1000) {
                        r = true;
                }
        } else {
                r = true;
        }
        singleMem.put(parText, t);
        if (r) {
                X.p("SINGLEP " + parText);
        }
}

public static void p(String parText) {
        p(E.normal, parText);
}

public static void p(Object parEmblem, String parText) {
        if (Xdebug.printDirectlyToSystem) {
                System.out.println(parText);
                return;
        }
        if (Xdebug.itsAreleaseNoP || !Xdebug.printTxt) {
                return;
        }
        // Time and stack are taken now on the calling thread; the printer thread formats them
        // later, so the location shown is this caller's.
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        print(parEmblem, parText, System.currentTimeMillis(), stackTraceElements, false);
}

/**
 * Filters by emblem, starts the printer thread on first use and queues the line. Example: with
 * allowed list [a], emblem b is dropped; with allowed list [all], every emblem passes, even one in
 * the forbidden list.
 */
public static void print(Object parEmblem, String parText, long parT, StackTraceElement[] parStackTraceElements, boolean parShowStackTrace) {
        if (allowedEmblemsList != null && !allowedEmblemsListAll && !allowedEmblemsList.contains(parEmblem)) {
                return;
        }
        if (forbiddenEmblemsList != null && !allowedEmblemsListAll && forbiddenEmblemsList.contains(parEmblem)) {
                return;
        }
        // Checked twice: the outer test skips the semaphore once the printer exists, and the inner
        // test under the permit stops two first callers from each creating a thread.
        if (thread == null) {
                System.out.println("########### Atempting to start X server");
                try {
                        startX.acquire();
                        if (thread == null) {
                                thread = new X();
                                thread.start();
                        }
                        startX.release();
                } catch (InterruptedException ex) {
                        // No permit was taken and no printer may exist yet: this line is dropped.
                        Logger.getLogger(X.class.getName()).log(Level.SEVERE, null, ex);
                        return;
                }
        }
        // Field order must match the casts in run: text, time, stack, show-stack flag.
        Object[] x = {parText, parT, parStackTraceElements, parShowStackTrace};
        thread.queue.add(x);
        synchronized (waitObject) {
                waitObject.notify();
        }
}

@Override
public void run() {
        System.out.println("starting X debug server");
        synchronized (waitObject) {
                while (!ending) {
                        try {
                                if (thread.queue.isEmpty()) {
                                        waitObject.wait();
                                }
                        } catch (InterruptedException e) {
                                System.out.print("\u00fc\u00fc\u00fc\u00fc\u00fc\u00fc\u00fc\u00fc\u00fc\u00fc\u00fc\u00fc\u00fc\u00fc\u00fc\u00fc\u00fc\u00fc\u00fc");
                        }
                        Object[] x;
                        while ((x = thread.queue.poll()) != null) {
                                printIt((String) x[0], (Long) x[1], (StackTraceElement[]) x[2], (Boolean) x[3]);
                        }
                }
        }
        if (!Xdebug.itsArelease) {
                System.out.println("X server ended");
        }
}

/**
 * Runs on the printer thread. Long text is cut at the last space before column 105, or at an
 * earlier newline. Each cut line is padded to the column and ends with " \", and the rest
 * continues two spaces in. The last line is padded and followed by the caller location, then, if
 * asked, one stack frame per line and a dashed line.
 */
public static void printIt(String parText, long parT, StackTraceElement[] parStackTraceElements, boolean parShowStackTrace) {
        // The flags are read again here, so turning output off also silences lines already queued.
        if (Xdebug.itsAreleaseNoP || !Xdebug.printTxt) {
                return;
        }

        showStarBar();

        if (parText == null) {
                parText = "null";
        }
        PrintWriter pw = null;
        try {
                String logTxt = "";
                while (parText.length() > lineNumberToPrint || parText.contains("\n")) {
                        int e = lineNumberToPrint;
                        String spacer;
                        // Newline case: e points just past the newline, and the cut below stops at
                        // e - 1, so the newline itself is not printed.
                        if (parText.contains("\n") && parText.indexOf("\n") + 1 < lineNumberToPrint) {
                                e = parText.indexOf("\n") + 1;
                                spacer = (new String(new char[lineNumberToPrint - e]).replace("\0", " "));
                        } else {
                                // Scans back from column 105 to the last space, which stays at the
                                // end of the cut line. Example: 120 characters with a space at
                                // index 99 give e = 100, a 100-character line with 5 spaces of
                                // padding, and a remainder of 20 characters.
                                while (!parText.substring(e - 1, e).equals(" ") && e > 5) {
                                        e -= 1;
                                }
                                // No space at index 5 or later, so the line is cut hard at 104
                                // characters.
                                if (e == 5) {
                                        e = 104;
                                }
                                spacer = (new String(new char[lineNumberToPrint - e]).replace("\0", " "));
                        }
                        String r;
                        if (parText.contains("\n") && parText.indexOf("\n") + 1 < lineNumberToPrint) {
                                r = parText.substring(0, e - 1) + spacer + " \\";
                        } else {
                                r = parText.substring(0, e) + spacer + " \\";
                        }
                        printlnOut(r, parT);
                        if (Xdebug.printXtoFile) {
                                logTxt += r + "\n";
                        }
                        // Continuation lines start two spaces in; after a newline cut,
                        // substring(e) begins after the newline.
                        parText = "  " + parText.substring(e);
                }
                String r = "";
                String spacer = (new String(new char[(lineNumberToPrint - parText.length()) > 0 ? (lineNumberToPrint - parText.length()) : 0]).replace("\0", " "));
                // Only a last line of exactly 105 characters gets no padding; " ... " then
                // separates it from the caller location and also indents the stack lines.
                if (spacer.length() == 0) {
                        r += " ... ";
                }
                String dots = r;
                // getCallerClassName writes one entry per frame after the first, so st needs
                // length - 1 slots.
                String[] st = new String[Math.max(parStackTraceElements.length - 1, 0)];
                String v = getCallerClassName(parStackTraceElements, parShowStackTrace, st);
                r = parText + spacer + r + v;
                printlnOut(r, parT);
                if (Xdebug.printXtoFile) {
                        logTxt += r + "\n";
                }
                if (parShowStackTrace) {
                        spacer = new String(new char[lineNumberToPrint]).replace("\0", " ");
                        // Stack frames line up under the caller location column.
                        String start = spacer + dots;
                        if (st != null) {
                                for (int j = 0; j < st.length; j++) {
                                        r = start + st[j];
                                        printlnOut(r, parT);
                                        if (Xdebug.printXtoFile) {
                                                logTxt += r + "\n";
                                        }
                                }
                        } else {
                                r = "!!Stacktrace was null" + parStackTraceElements;
                                printlnOut(r, parT);
                                if (Xdebug.printXtoFile) {
                                        logTxt += r + "\n";
                                }
                        }
                        r = start + "---------------------";
                        printlnOut(r, parT);
                        if (Xdebug.printXtoFile) {
                                logTxt += r + "\n";
                        }
                }
                // Opened only now, so a log file that cannot be opened leaves the lines on the console.
                if (Xdebug.printXtoFile) {
                        pw = new PrintWriter(new BufferedWriter(new FileWriter(LOGGINGTEXTFILE, true)));
                        pw.print(logTxt);
                        pw.close();
                }
        } catch (IOException e) {
        }
}

/**
 * Waits 2222 ms before System.exit, giving the printer thread time to print queued lines; an
 * interrupt only cuts the wait short.
 */
static void exit(int n) {
        try {
                Thread.sleep(2222);
        } catch (InterruptedException ex) {
                Logger.getLogger(X.class.getName()).log(Level.SEVERE, null, ex);
        }
        System.exit(n);
}

/**
 * With parThrowNot true, it first copies every frame after index 0 into st as text, with "null"
 * for a null frame. It then returns the first frame from index 1 on that belongs neither to X nor
 * to java.lang.Thread, as "Class.method(File:line)", or null when there is no such frame.
 */
public static String getCallerClassName(StackTraceElement[] stackTraceElements, boolean parThrowNot, String[] st) {
        if (parThrowNot) {
                int i2 = 0;
                for (int i = 1; i < stackTraceElements.length; i++) {
                        if (stackTraceElements[i] != null) {
                                st[i2++] = stackTraceElements[i].toString();
                        } else {
                                st[i2++] = "null";
                        }
                }
        }
        for (int i = 1; i < stackTraceElements.length; i++) {
                StackTraceElement e = stackTraceElements[i];
                // indexOf(...) != 0 means the class name does not begin with java.lang.Thread.
                if (!e.getClassName().equals(X.class.getName()) && e.getClassName().indexOf("java.lang.Thread") != 0) {
                        return e.getClassName() + "." + e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber() + ")";
                }
        }
        return null;
}

/**
 * Each element becomes a cell of parMaxLength - 1 characters, cut or padded with spaces, followed
 * by one space, so every cell, the last one too, is parMaxLength wide. Example: ["ab", "abcdefgh"]
 * with 5 gives "ab   abcd ".
 */
static String stringArrayToStringRow(Object[] parArray, int parMaxLength) {
        String d = "          ";
        // Doubles the ten-space pad until it reaches parMaxLength, for example 10, 20, 40 for a
        // width of 25.
        while (d.length() < parMaxLength) {
                d += d;
        }
        String r = "";
        for (int i = 0; i < parArray.length; i++) {
                String o = parArray[i].toString();
                if (o.length() > parMaxLength - 1) {
                        r += o.substring(0, (parMaxLength - 1));
                } else {
                        r += o + (d.substring(0, parMaxLength - o.length() - 1));
                }
                if (i < parArray.length) {
                        r += " ";
                }
        }
        return r;
}

/**
 * Deletes the log file, so later appends by printIt start from an empty file; the name is resolved
 * against the working directory.
 */
static void initLoggingTxt() {
        (new File(LOGGINGTEXTFILE)).delete();
}

/**
 * Prefixes the console line with the entry's own time in the default time zone, as
 * minutes.seconds.millis, or with hours after showHours. A new SimpleDateFormat per call means no
 * formatter instance is shared between threads.
 */
private static void printlnOut(String parText, long time) {
        String tt;
        if (showHours) {
                tt = (new SimpleDateFormat("HH':'mm':'ss'.'SSS").format(new Date(time)));
        } else {
                tt = (new SimpleDateFormat("mm'.'ss'.'SSS").format(new Date(time)));
        }
        System.out.println(tt + "  " + parText);
}

private static void showStarBar() {
        long currentTime = System.currentTimeMillis();
        // Integer division to whole seconds means the bar needs a gap of at least 4000 ms: 3999 ms
        // gives 3, so no bar. The first call only records the time.
        if (lastTimeShowStarBar != 0 && (currentTime - lastTimeShowStarBar) / 1000 > 3) {
                System.out.println("******************************************************************************** min 3 secs passed on " + new Date(System.currentTimeMillis()));
        }
        lastTimeShowStarBar = currentTime;
}

/**
 * Accepts digits with an optional leading locale minus sign and rejects a lone minus sign: "-12"
 * gives true, "1-2" false. Character.isDigit also accepts non-ASCII digits, and there is no range
 * check, so a 20-digit string gives true. An empty string throws from charAt(0).
 */
public static boolean isStringNumericInteger(String parS) {
        char minusSign = currentLocaleSymbols.getMinusSign();
        if (!Character.isDigit(parS.charAt(0)) && (parS.charAt(0) != minusSign || parS.length() == 1)) {
                return false;
        }
        for (char c : parS.substring(1).toCharArray()) {
                if (!Character.isDigit(c)) {
                        return false;
                }
        }
        return true;
}

/**
 * Fields come from the default time zone without zero padding, joined as
 * year-month-day_hour:minute:second, so 9:05:02 appears as "9:5:2". A null time gives "null".
 */
public static String toHumanReadableTimeAndDate(Long parT) {
        String tt = "null";
        if (parT == null) {
                return tt;
        }
        Calendar d = Calendar.getInstance();
        d.setTimeInMillis(parT);
        int da = d.get(Calendar.DAY_OF_MONTH);
        // Calendar months count from 0, hence the + 1.
        int mo = d.get(Calendar.MONTH) + 1;
        int ye = d.get(Calendar.YEAR);
        int ho = d.get(Calendar.HOUR_OF_DAY);
        int mi = d.get(Calendar.MINUTE);
        int se = d.get(Calendar.SECOND);
        String mid = "-";
        String m2 = ":";
        tt = ye + mid + mo + mid + da + "_" + ho + m2 + mi + m2 + se;
        return tt;
}

/**
 * Only switches hours on; printlnOut reads the flag for each line.
 */
public static void showHours() {
        showHours = true;
}

/**
 * Sorts a new copy in natural order; the collection passed in keeps its order, and equal elements
 * keep their relative order.
 */
public static <T extends Comparable<? super T>> List<T> asSortedList(Collection<T> c) {
        List<T> list = new ArrayList<T>(c);
        Collections.sort(list);
        return list;
}

}
