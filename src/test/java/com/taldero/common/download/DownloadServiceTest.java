package com.taldero.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import com.taldero.mobile.mycourse.activity.MyCourseActivity_;

import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.cw.ICourseWareDao;
import com.taldero.common.cw.impl.CourseWareDaoImpl;
import com.taldero.common.download.bean.CourseDownload;
import com.taldero.common.download.dao.ICourseDownloadDao;
import com.taldero.common.download.dao.ICourseDownloadDetailDao;
import com.taldero.core.config.BaseConfigure;
import com.taldero.mobile.R;
import com.taldero.mobile.play.activity.PlayActivity_;
import com.taldero.test.AppTest;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import roboguice.RoboGuice;

/** Job 15: the download service, as the course screen starts it. */
public class DownloadServiceTest extends AppTest {

	/**
	 * Looks the DAO up through the application's RoboGuice injector on every call; the tests call
	 * it both directly and from inside waitUntil conditions.
	 */
	public static ICourseDownloadDao dao() {
		return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(ICourseDownloadDao.class);
	}

	/** Logged in: my courses, then the course at the given row of the required list. */
	public static PlayActivity_ openCourse(final int row) throws Exception {
		// Gives the shadow connectivity manager a connected Wi-Fi network before any screen
		// starts, so the screens opened next see an active connection.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		final MyCourseActivity_ mine = start(MyCourseActivity_.class, new Intent());
		final ListView list = (ListView) mine.findViewById(R.id.lv_requiredCourse);
		// The required list fills asynchronously: row 0 needs at least one entry, row 1 at least
		// two.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > row;
			}
		});
		// Builds the row's view through the adapter and clicks it with position and id both equal
		// to row; the screen that click launches, as returned by next, is the course screen.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return next(mine);
	}

	/** Course screen of alice's first course with all its lessons queued; returns the service intent. */
	public static Intent queueAll(final PlayActivity_ play) throws Exception {
		// The click waits until the offline list shows exactly 2 lessons, so download-all queues
		// both of the course's course wares.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) play.findViewById(R.id.lv_offlineCourseList)).getCount() == 2;
			}
		});
		click(play, R.id.btn_downloadAll);
		// One-element array so the anonymous Callable can hand out the intent it finds; the shadow
		// is polled until the screen has started the download service, and that intent is returned
		// for replay.
		final Intent[] service = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				service[0] = shadowOf(play).getNextStartedService();
				return service[0] != null;
			}
		});
		return service[0];
	}

	/** Runs the service on the given command until the course's lessons are downloaded. */
	public static CourseDownloadService runUntilLoaded(Intent command, final int count) throws Exception {
		// Runs onCreate, then onStartCommand with flags 0 and start id 1, and keeps the instance.
		// Completion is judged only by the count of loaded rows for u1/2015/c1; a null list counts
		// as not yet.
		CourseDownloadService service = Robolectric.buildService(CourseDownloadService.class, command).create()
				.startCommand(0, 1).get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				List<CourseDownload> l = dao().queryLoadedByCourseId("u1", "2015", "c1");
				return l != null && l.size() == count;
			}
		});
		return service;
	}

	/**
	 * Two lessons are queued; once both are loaded, the first loaded row's video must be 4096
	 * bytes and its lecture page must exist.
	 */
	@Test
	public void aLessonQueuedOnTheCourseScreenIsDownloaded() throws Exception {
		logIn("alice", "pw1");
		runUntilLoaded(queueAll(openCourse(0)), 2);
		CourseDownload d = dao().queryLoadedByCourseId("u1", "2015", "c1").get(0);
		assertEquals(4096, new File(d.getFile_path()).length());
		assertTrue(new File(d.getLecture_path()).exists());
	}

	/**
	 * mainInit picks up the user's unfinished downloads: one left half fetched, with its .info
	 * progress, resumes with a Range request from there; the other starts afresh and gets its
	 * lecture page rewritten to the local css, js and image, its inline script left as it is.
	 */
	@Test
	public void mainInitResumesFromTheInfoProgressAndRewritesTheLecture() throws Exception {
		logIn("alice", "pw1");
		// The captured service intent is ignored, so the partial state below is in place before
		// the service first runs, and mainInit is its only entry point.
		queueAll(openCourse(0));
		File video = halfFetched("cw11", "http://videodl.example/cw/cw11/video.mp4");

		runUntilLoaded(new Intent().putExtra("todo", "mainInit"), 2);
		byte[] got = Files.readAllBytes(video.toPath());
		assertEquals(4096, got.length);
		// The length equals the total in the .info file. The first two bytes are still the planted
		// "xx", which shows the service appended from byte 2 after a Range request instead of
		// fetching the file again.
		assertEquals("xxaceholder video cw11", new String(got, 0, 22));

		// cw12 had no partial state, so it was fetched afresh. Its page must point at bare local
		// names, and each of those files must sit non-empty beside the page.
		File lecture = new File(dao().findByCourseWareId("cw12", "u1").getLecture_path());
		String html = new String(Files.readAllBytes(lecture.toPath()), "UTF-8");
		assertTrue(html.contains("href=\"lecture.css\"") && html.contains("src=\"lecture.js\"") && html.contains("src=\"fig.png\""));
		assertTrue(html.contains("<script>lectureReady();</script>")); // an inline script stays inline
		for (String local : new String[] {"lecture.css", "lecture.js", "fig.png"}) {
			assertTrue(local, new File(lecture.getParent(), local).length() > 0);
		}
	}

	/** Leaves the queued lesson half fetched from the given address: 2 bytes, .info progress 2 of 4096, its detail row. */
	static File halfFetched(String cw, String url) throws Exception {
		// Layout under DOWNLOAD_PATH is <cw>_1/video/video.mp4, with the progress file at the same
		// path plus ".info".
		File video = new File(BaseConfigure.DOWNLOAD_PATH + "/" + cw + "_1/video/video.mp4");
		video.getParentFile().mkdirs();
		FileOutputStream part = new FileOutputStream(video);
		part.write(new byte[] {'x', 'x'});
		part.close();
		// Writes an int 1, then two longs: 2 bytes done and 4096 in total, matching the two bytes
		// written above.
		DataOutputStream info = new DataOutputStream(new FileOutputStream(video.getPath() + ".info"));
		info.writeInt(1);
		info.writeLong(2);
		info.writeLong(4096);
		info.close();
		// Saves the given address as the lesson's detail row under its download id, with the video
		// and lecture folders of the same <cw>_1 tree. The download row comes from
		// findByCourseWareId, so this must run after queueAll.
		RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(ICourseDownloadDetailDao.class)
				.batchSaveUrls(Arrays.asList(url), dao().findByCourseWareId(cw, "u1").get_id(),
						video.getParent(), BaseConfigure.DOWNLOAD_PATH + "/" + cw + "_1/lecture/");
		return video;
	}

	/**
	 * A lesson whose video the server no longer has ends failed (3), so the worker goes on: afresh,
	 * when the video's length can't be had, and resumed from its .info progress, when the range
	 * request fails.
	 */
	@Test
	public void aLessonWhoseVideoIsGoneFailsAfreshAndResumed() throws Exception {
		logIn("alice", "pw1");
		queueAll(openCourse(0));
		// cw11 resumes from a missing address, so its range request fails. cw12 starts afresh at a
		// missing address, so its length can't be had.
		halfFetched("cw11", "http://videodl.example/cw/gone/video.mp4");
		CourseWareDaoImpl cws = (CourseWareDaoImpl) RoboGuice.getInjector(RuntimeEnvironment.getApplication())
				.getInstance(ICourseWareDao.class);
		CourseWareEntity afresh = cws.getById("cw12");
		afresh.setMobileVideo("http://videodl.example/cw/gone/video.mp4");
		cws.update(afresh);

		Robolectric.buildService(CourseDownloadService.class, new Intent().putExtra("todo", "mainInit")).create().startCommand(0, 1);
		// Both lessons must reach 3; the wait would only time out if the worker stopped at the
		// first failure.
		waitUntil(() -> dao().findByCourseWareId("cw11", "u1").getStatus() == 3 && dao().findByCourseWareId("cw12", "u1").getStatus() == 3);
	}

	/**
	 * A lesson whose files the server no longer has fails (3) after its repeated errors; a paused
	 * one (4) is left unfetched.
	 */
	@Test
	public void repeatedErrorsFailALessonAndAPausedOneIsNotFetched() throws Exception {
		logIn("alice", "pw1");
		Intent command = queueAll(openCourse(0));
		// Paused after the command intent was captured but before the service runs, so the queue
		// still holds cw11 with status 4.
		CourseDownload paused = dao().findByCourseWareId("cw11", "u1");
		paused.setStatus(4);
		dao().updateDownload(paused);
		CourseWareDaoImpl cws = (CourseWareDaoImpl) RoboGuice.getInjector(RuntimeEnvironment.getApplication())
				.getInstance(ICourseWareDao.class);
		CourseWareEntity gone = cws.getById("cw12");
		gone.setMobileNotes("http://videodl.example/cw/gone/lecture.html");
		gone.setMobileVideo("http://videodl.example/cw/gone/video.mp4");
		cws.update(gone);

		// The instance is not kept; completion is read from cw12's status in the DAO.
		Robolectric.buildService(CourseDownloadService.class, command).create().startCommand(0, 1);
		waitUntil(() -> dao().findByCourseWareId("cw12", "u1").getStatus() == 3);
		CourseDownload stillPaused = dao().findByCourseWareId("cw11", "u1");
		// Percent 0 on the still-paused row shows nothing of it was fetched while cw12 was retried
		// and failed.
		assertEquals(4, stillPaused.getStatus());
		assertEquals(0, stillPaused.getPercent());
	}
}
