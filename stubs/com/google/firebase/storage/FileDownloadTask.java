package com.google.firebase.storage;

/** Stand-in for Cloud Storage's file download; only its snapshot is used. */
public class FileDownloadTask {

    public static class TaskSnapshot {

        private final long totalByteCount;

        TaskSnapshot(long totalByteCount) {
            this.totalByteCount = totalByteCount;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
