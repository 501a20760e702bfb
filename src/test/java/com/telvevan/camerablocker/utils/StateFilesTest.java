/*
 * Checks FileUtils' three text files: createAndCheckFiles writes defaults on first start, reading
 * a short state or password file gives null for missing lines while a short time file falls back
 * to defaults, and later calls count launches in slot 1 of the password file with a cap of 10.
 * write() replaces a file's text directly through openFileOutput in private mode (0), so tests can
 * seed partial files.
 */
package com.telvevan.camerablocker.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telvevan.camerablocker.AppTestBase;

import org.junit.Test;

import java.io.FileOutputStream;
import java.io.IOException;

public class StateFilesTest extends AppTestBase {

    private final FileUtils files = FileUtils.getInstance();

    private void write(String name, String text) throws IOException {
        try (FileOutputStream out = app.openFileOutput(name, 0)) {
            out.write(text.getBytes());
        }
    }

    private String[] password() {
        return files.getPasswordFromTxtFile(app, FileUtils.passwordTxtFile);
    }

    @Test
    public void firstStartWritesDefaults() {
        Object[] result = files.createAndCheckFiles(app);
        // First start returns two nulls; the cap test shows the same array later holding false and
        // 10.
        assertArrayEquals(new Object[2], result);

        String[] state = files.getStateFromTxtFile(app, FileUtils.stateTxtFile);
        // Sixteen state fields in file order, as written on first start.
        assertArrayEquals(new String[]{"0", "0", "33.812104", "-117.918962", "1000", "0", "0", "1000", "500",
                "1", "1", "20", "5000", "30", "30000", "random"}, state);
        // A fresh password file holds noPassword followed by three "0" fields.
        assertArrayEquals(new String[]{FileUtils.noPassword, "0", "0", "0"}, password());
        String[] time = files.getTimeFromTxtFile(app, FileUtils.timeTxtFile);
        assertEquals("00:00 am", time[0]);
        assertEquals("11:59 pm", time[1]);
        assertEquals("1234567", time[9]);
        assertEquals("7654321", time[10]);
    }

    @Test
    public void shortFilesReadAsNullOrDefaults() throws IOException {
        write(FileUtils.stateTxtFile, "1\n2");
        write(FileUtils.passwordTxtFile, "secret\n3");
        write(FileUtils.timeTxtFile, "08:00 am");

        String[] state = files.getStateFromTxtFile(app, FileUtils.stateTxtFile);
        // Line i of the file maps to index i, so the second line is state[1].
        assertEquals("2", state[1]);
        assertNull(state[2]);
        // Index 15 reads null rather than throwing, so the array keeps its full length of 16 even
        // when the file is short.
        assertNull(state[15]);
        assertNull(password()[2]);
        String[] time = files.getTimeFromTxtFile(app, FileUtils.timeTxtFile);
        assertEquals("08:00 am", time[0]);
        // Unlike state and password, missing time entries take the first-start defaults.
        assertEquals("11:59 pm", time[1]);
        assertEquals("1234567", time[9]);
        assertEquals("7654321", time[10]);

        files.createAndCheckFiles(app);
        // One run completes the file: slot 1 goes from "3" to "4" and the missing slots 2 and 3
        // get "5" and "0".
        assertArrayEquals(new String[]{"secret", "4", "5", "0"}, password());
    }

    @Test
    public void launchCounterStopsAtTen() {
        // The first call writes "0" into slot 1; each of the twelve calls after it adds 1, which
        // would reach 12 without the cap, so reading 10 proves the counter stops there.
        files.createAndCheckFiles(app);
        Object[] result = null;
        for (int i = 0; i < 12; i++) {
            result = files.createAndCheckFiles(app);
        }
        assertEquals(false, result[0]);
        assertEquals(10, result[1]);
        assertEquals("10", password()[1]);
    }
}
