/*
 * Carries a scan's error and warning messages plus a result code; code zero means success, and the
 * errors joined by newlines form its text.
 */
package app.report;

import androidx.annotation.NonNull;

import java.util.List;

public class ScanReport {
    @NonNull
    public final List<String> errors;
    @NonNull
    public final List<String> warnings;
    public final int code;

    public ScanReport(@NonNull List<String> errors, @NonNull List<String> warnings, int code) {
        this.errors = errors;
        this.warnings = warnings;
        this.code = code;
    }

    /**
     * Puts a newline only between items, so [a, b] gives "a\nb"; a null or empty list gives an
     * empty string.
     */
    private static String join(List<String> s) {
        StringBuilder b = new StringBuilder();
        String sep = "";
        if (s != null) {
            for (String c : s) {
                b.append(sep).append(c);
                sep = "\n";
            }
        }
        return b.toString();
    }

    public String errorText() {
        return join(errors);
    }

    public boolean isSuccessful() {
        return code == 0;
    }

    @Override
    public String toString() {
        // Warnings and the code are left out of the printed form.
        return errorText();
    }
}
