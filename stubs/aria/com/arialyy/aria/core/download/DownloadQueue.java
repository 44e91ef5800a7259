// Part of the stand-in for the Aria downloader (no such class in the real library): the tasks of
// this process, kept in memory, and their downloads. Each task is fetched with OkHttp on a worker
// thread (two at a time; the others wait) into its file, resuming with a Range request when the
// server allows it. Every change of state is reported on the main thread to the registered
// objects' methods annotated with com.arialyy.annotations.Download.* (see TaskCallbacks).
package com.arialyy.aria.core.download;

import com.arialyy.annotations.Download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Tasks live only in this process's memory, and ids count up from 1 again on each start. The Aria
 * library instead keeps its task records in its own database across restarts, so here getTaskList
 * is empty after a restart, and an id saved earlier finds no task.
 */
public final class DownloadQueue {
    private static final int MAX_RUNNING = 2;
    private static final long RUNNING_INTERVAL_MS = 1000;
    private static final DownloadQueue INSTANCE = new DownloadQueue();

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService workers = Executors.newFixedThreadPool(MAX_RUNNING, r -> {
        Thread t = new Thread(r, "aria-download");
        t.setDaemon(true);
        return t;
    });
    private final AtomicInteger active = new AtomicInteger();
    private final Map<Long, Job> jobs = new LinkedHashMap<>();
    private final TaskCallbacks callbacks = new TaskCallbacks();
    private long nextId = 1;

    /** One run of a task's download; stop or cancel ends it. */
    private static final class Job {
        final DownloadEntity entity;
        final boolean resumed;
        volatile boolean ended;
        volatile Call call;

        Job(DownloadEntity entity, boolean resumed) {
            this.entity = entity;
            this.resumed = resumed;
        }

        void end() {
            ended = true;
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }
    }

    private DownloadQueue() {
    }

    public static DownloadQueue get() {
        return INSTANCE;
    }

    public void register(Object obj) {
        callbacks.register(obj);
    }

    public void unRegister(Object obj) {
        callbacks.unRegister(obj);
    }

    public synchronized List<DownloadEntity> entities() {
        List<DownloadEntity> out = new ArrayList<>();
        for (Job job : jobs.values()) {
            out.add(job.entity);
        }
        return out;
    }

    public synchronized String extendField(long id) {
        Job job = jobs.get(id);
        return job == null ? null : job.entity.extendField;
    }

    public synchronized long create(String url, String filePath, String extendField) {
        long id = nextId++;
        Job job = new Job(new DownloadEntity(id, url, filePath, extendField), false);
        jobs.put(id, job);
        submit(job);
        return id;
    }

    public synchronized void stop(long id) {
        Job job = jobs.get(id);
        int state = job == null ? -1 : job.entity.state;
        if (state == DownloadEntity.STATE_RUNNING || state == DownloadEntity.STATE_WAIT) {
            job.end();
            job.entity.speed = 0;
            job.entity.state = DownloadEntity.STATE_STOP;
            callbacks.post(Download.onTaskStop.class, job.entity);
        }
    }

    public synchronized void resume(long id) {
        Job job = jobs.get(id);
        int state = job == null ? -1 : job.entity.state;
        if (state == DownloadEntity.STATE_STOP || state == DownloadEntity.STATE_FAIL) {
            Job next = new Job(job.entity, true);
            jobs.put(id, next);
            submit(next);
        }
    }

    public synchronized void resumeAll() {
        for (Job job : new ArrayList<>(jobs.values())) {
            resume(job.entity.getId());
        }
    }

    public synchronized void cancel(long id, boolean removeFile) {
        Job job = jobs.remove(id);
        if (job == null) {
            return;
        }
        job.end();
        job.entity.speed = 0;
        job.entity.state = DownloadEntity.STATE_CANCEL;
        if (removeFile) {
            new File(job.entity.getFilePath()).delete();
        }
        callbacks.post(Download.onTaskCancel.class, job.entity);
    }

    /** See CheckUtil.checkDPathConflicts. */
    public synchronized boolean checkPath(String filePath, boolean ignore) {
        for (Job job : new ArrayList<>(jobs.values())) {
            if (job.entity.getFilePath().equals(filePath)) {
                if (!ignore) {
                    return false;
                }
                cancel(job.entity.getId(), false);
            }
        }
        return true;
    }

    private void submit(Job job) {
        job.entity.state = DownloadEntity.STATE_WAIT;
        if (active.getAndIncrement() >= MAX_RUNNING) {
            callbacks.post(Download.onWait.class, job.entity);
        }
        workers.execute(() -> {
            try {
                run(job);
            } finally {
                active.decrementAndGet();
            }
        });
    }

    private void run(Job job) {
        DownloadEntity e = job.entity;
        synchronized (this) {
            if (job.ended) {
                return;
            }
            e.state = DownloadEntity.STATE_RUNNING;
            callbacks.post(job.resumed ? Download.onTaskResume.class : Download.onTaskStart.class, e);
        }
        try {
            download(job);
        } catch (IOException | RuntimeException ex) {
            synchronized (this) {
                if (job.ended) {
                    return;
                }
                e.speed = 0;
                e.state = DownloadEntity.STATE_FAIL;
                callbacks.post(Download.onTaskFail.class, e);
            }
        }
    }

    private void download(Job job) throws IOException {
        DownloadEntity e = job.entity;
        File file = new File(e.getFilePath());
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        long have = job.resumed && file.exists() ? file.length() : 0;
        Request.Builder request = new Request.Builder().url(e.getUrl());
        if (have > 0) {
            request.header("Range", "bytes=" + have + "-");
        }
        Call call = client.newCall(request.build());
        job.call = call;
        if (job.ended) {
            call.cancel();
        }
        try (Response response = call.execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            boolean append = have > 0 && response.code() == 206;
            long done = append ? have : 0;
            long length = body.contentLength();
            e.fileSize = length >= 0 ? done + length : 0;
            e.currentProgress = done;
            try (InputStream in = body.byteStream();
                 OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[16 * 1024];
                long lastTime = System.currentTimeMillis();
                long lastDone = done;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (job.ended) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    e.currentProgress = done;
                    long now = System.currentTimeMillis();
                    if (now - lastTime >= RUNNING_INTERVAL_MS) {
                        e.speed = (done - lastDone) * 1000 / (now - lastTime);
                        lastTime = now;
                        lastDone = done;
                        report(job, Download.onTaskRunning.class);
                    }
                }
            }
            synchronized (this) {
                if (job.ended) {
                    return;
                }
                e.fileSize = done;
                e.speed = 0;
                e.state = DownloadEntity.STATE_COMPLETE;
                callbacks.post(Download.onTaskComplete.class, e);
            }
        }
    }

    private synchronized void report(Job job, Class<?> event) {
        if (!job.ended) {
            callbacks.post(event, job.entity);
        }
    }
}
