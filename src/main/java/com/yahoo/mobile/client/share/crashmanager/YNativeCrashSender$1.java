package com.yahoo.mobile.client.share.crashmanager;

import java.io.File;

/*
 * Generates reports for all pending minidumps and deletes the processed files.
 */
class YNativeCrashSender$1 extends Thread {
    private YNativeCrashSender sender;

    YNativeCrashSender$1(YNativeCrashSender sender) {
        this.sender = sender;
    }

    /**
     * The ".dmp" suffix must end the name, so companion .ycmb and .yctx files are never treated as
     * dumps. The list is taken once, at the start.
     */
    @Override
    public void run() {
        // Generate reports for all pending minidumps
        for (String dmpFileName : YCrashManagerUtil.listFiles(sender.directory, ".dmp")) {
            final File dmpFile = new File(sender.directory, dmpFileName);
            final File mflFile = new File(sender.directory, dmpFileName + ".ycmb"); // Breadcrumbs file
            final File yctFile = new File(sender.directory, dmpFileName + ".yctx"); // Context file

            sender.generateReport(dmpFile, mflFile, yctFile);

            // Delete the dumped crash files
            dmpFile.delete();
            // The files are deleted whether or not reporting succeeded, since generateReport
            // swallows its errors. A failed dump is not retried.
            mflFile.delete();
            yctFile.delete();
        }

        // Delete any leftover breadcrumbs and context files.
        sender.deleteFiles(YNativeCrashSender.crashFilePattern);
    }
}
