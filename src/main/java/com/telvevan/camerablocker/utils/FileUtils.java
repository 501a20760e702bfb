package com.telvevan.camerablocker.utils;

import android.content.Context;

import com.telvevan.camerablocker.services.CameraDisableService;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtils {

    /**
     * Lazily created single instance; isStateFileExists is static and works without it.
     */
    private static FileUtils fileUtils;

    private FileUtils() {

    }

    public static FileUtils getInstance() {
        if (fileUtils == null) {
            fileUtils = new FileUtils();
            return fileUtils;
        }
        return fileUtils;
    }

    public static boolean isStateFileExists(Context context) {
        return context.getFileStreamPath(stateTxtFile).exists();
    }

    /**
     * The array lengths set how many lines each read method takes from its file: 16, 4 and 13.
     * Until the init methods run, every entry is null.
     */
    public static String[] appState = new String[16];
    public static String[] passAndRate = new String[4];
    public static String[] daytimeState = new String[13];

    private static String isPurchased = "0";
    public static final String stateTxtFile = "StateFile.txt";
    public static final String passwordTxtFile = "encFile.txt";
    public static final String timeTxtFile = "TimeFile.txt";
    public static final String noPassword = "NoPasswordForMeToday";

    /**
     * Returns a two-slot array: for an existing password file, slot 0 is false and slot 1 is the
     * counter after this call. Example: lines noPassword, "3", "5", "0" give counter 3, which is
     * raised to 4 and written back, so slot 1 is 4; a file already at "10" stays at 10 and slot 1
     * is 10.
     */
    public Object[] createAndCheckFiles(Context context) {
        Object[] obj = new Object[2];

        // Each file is created only when absent; existing files are never reset here.
        if (!context.getFileStreamPath(stateTxtFile).exists()) {
            createStateTxtFile(context);
        }
        if (!context.getFileStreamPath(timeTxtFile).exists()) {
            createTimeTxtFile(context);
        }

        // Both result slots stay null when the password file has just been created.
        if (!context.getFileStreamPath(passwordTxtFile).exists()) {
            createPasswordTxtFile(context);
        } else {
            obj[0] = false;
            passAndRate = getPasswordFromTxtFile(context, passwordTxtFile);
            // defaults for missing lines, saved once both are filled (a null line can't be written)
            if (passAndRate[2] == null) {
                passAndRate[2] = "5";
            }
            if (passAndRate[3] == null) {
                passAndRate[3] = "0";
            }
            // This write ends every line with "\n", unlike the create methods; readLine reads both
            // layouts the same way.
            updatePasswordTxtFile(context, passAndRate);
            // Counts up to 10 and then stops
            int counter = Integer.parseInt(passAndRate[1]);
            if (counter < 10) {
                counter++;
                passAndRate[1] = Integer.toString(counter);
                updatePasswordTxtFile(context, passAndRate);
            }
            obj[1] = counter;
        }

        return obj;
    }

    /*
    Creates the password file with no password set.
     */
    public void createPasswordTxtFile(Context context) {
        // Any IOException is swallowed, so a failed write leaves no file or a partial one and
        // gives the caller no signal; createAndCheckFiles recreates the file only if it is absent.
        FileOutputStream outputStream = null;
        int maxSizeArray = 4;
        String[] strArray = new String[maxSizeArray];
        try {
            outputStream = context.openFileOutput(passwordTxtFile, Context.MODE_PRIVATE);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);

            strArray[0] = noPassword;
            strArray[1] = "0";
            strArray[2] = "0";
            strArray[3] = "0";

            // lines are separated by "\n", no newline after the last one
            for (int i = 0; i < maxSizeArray; i++) {
                if (strArray[i] != null) {
                    if (i > 0) {
                        outputStreamWriter.write("\n");
                    }
                    outputStreamWriter.write(strArray[i]);
                }
            }
            outputStreamWriter.flush();
            outputStreamWriter.close();

        } catch (IOException e) {

        } finally {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();

                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Writes the 16 default state lines in the order getStateFromTxtFile reads them back.
     */
    public void createStateTxtFile(Context context) {
        FileOutputStream outputStream = null;
        int maxSizeArray = 16;
        String[] strArray = new String[maxSizeArray];
        try {
            outputStream = context.openFileOutput(stateTxtFile, Context.MODE_PRIVATE);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);

            strArray[0] = "0";
            strArray[1] = "0";
            strArray[2] = "33.812104";
            strArray[3] = "-117.918962";
            strArray[4] = "1000";
            strArray[5] = "0";
            strArray[6] = isPurchased;
            strArray[7] = "1000";
            strArray[8] = "500";
            strArray[9] = "1";
            strArray[10] = "1";
            strArray[11] = "20";
            strArray[12] = "5000";
            strArray[13] = "30";
            strArray[14] = "30000";
            strArray[15] = "random";

            // lines are separated by "\n", no newline after the last one
            for (int i = 0; i < maxSizeArray; i++) {
                if (strArray[i] != null) {
                    if (i > 0) {
                        outputStreamWriter.write("\n");
                    }
                    outputStreamWriter.write(strArray[i]);
                }
            }
            outputStreamWriter.flush();
            outputStreamWriter.close();

        } catch (IOException e) {

        } finally {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();

                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Writes the 13 default time lines; getTimeDefaultLine returns the same value for each line
     * and must be kept in step with this list.
     */
    public void createTimeTxtFile(Context context) {
        FileOutputStream outputStream = null;
        int maxSizeArray = 13;
        String[] strArray = new String[maxSizeArray];
        try {
            outputStream = context.openFileOutput(timeTxtFile, Context.MODE_PRIVATE);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
            strArray[0] = "00:00 am";//from_time
            strArray[1] = "11:59 pm";//to_time
            strArray[2] = "0";
            strArray[3] = "0";
            strArray[4] = "0";
            strArray[5] = "0";
            strArray[6] = "0";
            strArray[7] = "0";
            strArray[8] = "0";
            strArray[9] = "1234567";//days_String
            strArray[10] = "7654321";//reverse_days
            strArray[11] = "0";
            strArray[12] = "0";

            // lines are separated by "\n", no newline after the last one
            for (int i = 0; i < maxSizeArray; i++) {
                if (strArray[i] != null) {
                    if (i > 0) {
                        outputStreamWriter.write("\n");
                    }
                    outputStreamWriter.write(strArray[i]);
                }
            }
            outputStreamWriter.flush();
            outputStreamWriter.close();

        } catch (IOException e) {

        } finally {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();

                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * Reads exactly passAndRate.length lines; lines past the end of the file come back null and
     * extra lines are ignored. Returns null when the file can't be opened or read.
     */
    public String[] getPasswordFromTxtFile(Context context, String fileName) {
        try {
            StringBuffer outputStringBuffer = new StringBuffer();
            String[] result = new String[passAndRate.length];
            FileInputStream inputStream = context.openFileInput(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String strLine = null;
            for (int counter = 0; counter < passAndRate.length; counter++) {
                strLine = bufferedReader.readLine();

                outputStringBuffer.append(strLine);
                outputStringBuffer.append("\n");
                result[counter] = strLine;
            }
            bufferedReader.close();
            return result;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /**
     * Works like the password read but takes appState.length lines, logs each line and returns
     * null on any exception.
     */
    public String[] getStateFromTxtFile(Context context, String fileName) {
        try {
            StringBuffer outputStringBuffer = new StringBuffer();
            String[] result = new String[appState.length];
            FileInputStream inputStream = context.openFileInput(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String strLine = null;

            for (int counter = 0; counter < appState.length; counter++) {
                strLine = bufferedReader.readLine();
                Logger.e("simplecameradisable:-->" + strLine);
                outputStringBuffer.append(strLine);
                outputStringBuffer.append("\n");
                result[counter] = strLine;
            }
            bufferedReader.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getLocalizedMessage());
            return null;
        }
    }

    public String[] getTimeFromTxtFile(Context context, String fileName) {
        try {
            String[] result = new String[daytimeState.length];
            FileInputStream inputStream = context.openFileInput(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            for (int counter = 0; counter < daytimeState.length; counter++) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    line = getTimeDefaultLine(counter);
                }
                result[counter] = line;
            }
            bufferedReader.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Throws for an index outside 0 to 12; the read loop stays within that range while
     * daytimeState has 13 entries.
     */
    private String getTimeDefaultLine(int lineAt) {
        switch (lineAt) {
            case 0:
                return "00:00 am";  //from_time
            case 1:
                return "11:59 pm";  //to_time
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return "0";
            case 9:
                return "1234567";     //days_String
            case 10:
                return "7654321";     //reverse_days
            case 11:
            case 12:
                return "0";
            default:
                throw new IllegalArgumentException("Unknown line - " + lineAt);

        }

    }

    /**
     * Like initState and initPassword, replaces the static array with a new one read from the
     * file, or with null when the read fails.
     */
    public void initDayTime(Context context) {
        daytimeState = getTimeFromTxtFile(context, timeTxtFile);
    }

    public void initState(Context context) {
        appState = getStateFromTxtFile(context, stateTxtFile);

    }

    public void initPassword(Context context) {
        passAndRate = getPasswordFromTxtFile(context, passwordTxtFile);
    }

    /**
     * Overwrites the whole password file, with each entry followed by "\n"; a null entry makes
     * write throw NullPointerException, which is not caught here.
     */
    public void updatePasswordTxtFile(Context context, String[] args) {

        FileOutputStream outputStream = null;
        try {
            outputStream = context.openFileOutput(passwordTxtFile, Context.MODE_PRIVATE);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);

            for (int i = 0; i < args.length; i++) {
                outputStreamWriter.write(args[i]);
                outputStreamWriter.write("\n");
            }
            outputStreamWriter.flush();
            outputStreamWriter.close();

        } catch (IOException e) {

        } finally {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();

                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * A RuntimeException, such as one from a null entry, is caught and only printed, so the call
     * returns normally and the file, emptied on open, is left incomplete.
     */
    public void updateStateTxtFile(Context context, String[] args) {
        Logger.e("Val:-->" + args[1]);

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = context.openFileOutput(stateTxtFile, Context.MODE_PRIVATE);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    outputStreamWriter.write(args[i]);
                    outputStreamWriter.write("\n");
                }
                outputStreamWriter.flush();
                outputStreamWriter.close();
                Logger.e("Update in State File....");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void updateTimeTxtFile(Context context, String[] args) {
        FileOutputStream outputStream = null;
        try {
            outputStream = context.openFileOutput(timeTxtFile, Context.MODE_PRIVATE);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
            for (int i = 0; i < args.length; i++) {
                if (args[i] != null) {
                    outputStreamWriter.write(args[i]);
                    outputStreamWriter.write("\n");
                }
            }
            outputStreamWriter.flush();
            outputStreamWriter.close();

        } catch (IOException e) {

        } finally {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();

                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns the first entry of what the service reads from ServiceStateFile.txt, or null when
     * that read gives null.
     */
    public String getServiceState(Context context) {
        String[] serviceState = CameraDisableService.getServiceStateFromTxtFile(context, "ServiceStateFile.txt");
        if (serviceState != null) {
            return serviceState[0];
        }
        return null;
    }
}
