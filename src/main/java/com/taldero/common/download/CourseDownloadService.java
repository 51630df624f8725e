package com.taldero.common.download;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.util.LongSparseArray;

import com.alibaba.fastjson.JSON;
import com.taldero.common.constant.Constants;
import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.cw.ICourseWareDao;
import com.taldero.common.download.bean.CourseDownload;
import com.taldero.common.download.bean.CourseDownloadDetail;
import com.taldero.common.download.dao.ICourseDownloadDao;
import com.taldero.common.download.dao.ICourseDownloadDetailDao;
import com.taldero.common.login.bean.UserInfoEntity;
import com.taldero.common.login.dao.IUserInfoDao;
import com.taldero.common.util.ArithUtils;
import com.taldero.common.util.CustomerHttpClient;
import com.taldero.common.util.FileUtil;
import com.taldero.common.util.LogUtils;
import com.taldero.common.util.StringUtil;
import com.taldero.common.util.Tips;
import com.taldero.common.util.UnicodeReader;
import com.taldero.core.config.BaseConfigure;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import roboguice.RoboGuice;

/**
 * Started service with no binding; every request arrives through onStartCommand.
 */
public class CourseDownloadService extends Service {
	/**
	 * Kept so LectureThread can show a tip on it.
	 */
	private Application application;
	/**
	 * Set to false only in onDestroy; the task loop and download() check it before doing more
	 * work.
	 */
	private boolean keepService = true;
	// 当前下载队列池
	private LongSparseArray<CourseDownload> cacheQueue;
	/**
	 * One thread, so a second submitted task waits until the running task's loop has returned.
	 */
	private ExecutorService fixedThreadPool;
	private ICourseDownloadDao iCourseDownloadDao;
	private IUserInfoDao iUserDao;
	private ICourseWareDao iCourseWareDao;
	private ICourseDownloadDetailDao iCourseDownloadDetailDao;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.d("onCreate() executed");
	}

	/**
	 * Lazily builds the queue, the DAOs from the RoboGuice injector and the executor, and reuses
	 * them on later commands. Only "mainInit" (any case), "addFileDownload" and "allStart" queue
	 * work, and all three do the same thing; any other non-null value only initialises. Without a
	 * logged-in user nothing is queued.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.d("onStartCommand() executed ");
		String todo = null;
		if (intent != null && intent.getExtras() != null)
			todo = intent.getExtras().getString("todo");
		LogUtils.d(" 执行命令 : " + todo);

		if (todo != null) {
			application = getApplication();
			if (cacheQueue == null)
				cacheQueue = new LongSparseArray<CourseDownload>();

			if (iCourseDownloadDao == null)
				iCourseDownloadDao = RoboGuice.getInjector(getApplication())
						.getInstance(ICourseDownloadDao.class);
			if (iUserDao == null)
				iUserDao = RoboGuice.getInjector(getApplication()).getInstance(
						IUserInfoDao.class);
			if (iCourseWareDao == null)
				iCourseWareDao = RoboGuice.getInjector(getApplication()).getInstance(
						ICourseWareDao.class);
			if (iCourseDownloadDetailDao == null)
				iCourseDownloadDetailDao = RoboGuice.getInjector(getApplication()).getInstance(
						ICourseDownloadDetailDao.class);
			if (fixedThreadPool == null)
				fixedThreadPool = Executors.newFixedThreadPool(1);

			if ("mainInit".equalsIgnoreCase(todo)) {
				LogUtils.d("初始化Service");
				UserInfoEntity user = iUserDao.query();
				if (user != null) {
					startDownloadTask(user);
				}
			} else if ("addFileDownload".equals(todo)||"allStart".equals(todo)) {
				// 添加下载任务
				UserInfoEntity user = iUserDao.query();
				if (user != null) {
					startDownloadTask(user);
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	
	/**
	 * Unfinished tasks are looked up by user id and keyed in cacheQueue by their _id. A task
	 * already present is skipped, so repeated commands never submit it twice; the worker removes
	 * its key when its loop ends, which lets a later command resubmit it.
	 */
	private void startDownloadTask(UserInfoEntity user) {
			List<CourseDownload> courseDownloads = iCourseDownloadDao.findAllUnDownloadTask(user.getUserId());
		// The workers remove their tasks from the queue under the same lock.
		synchronized (cacheQueue) {
			// 如果未下载列表不为空
			if (!(courseDownloads == null || courseDownloads.isEmpty())) {
				for(CourseDownload courseDownload : courseDownloads) {
					// 如果这个下载任务不在当前下载队列中
					if (cacheQueue.get(courseDownload.get_id()) == null) {
						// 开始新下载
						fixedThreadPool.submit(new DownloadBackgroupRunnable(courseDownload));
						// 加入下载的容器
						cacheQueue.put(courseDownload.get_id(), courseDownload);
					}
				}
			} 
		LogUtils.d("当前下载队列 : " + cacheQueue.size());
		// Logs each queued task as JSON, in key order.
		if (cacheQueue.size() > 0) {
			for (int i = 0; i < cacheQueue.size(); i++) {
				LogUtils.d("队列下载任务 >> "
						+ JSON.toJSONString(cacheQueue.get(cacheQueue.keyAt(i))));
			}
		}
		}
	}
	
	/**
	 * shutdownNow interrupts the running task and discards submitted tasks that have not started;
	 * their keys stay in cacheQueue.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (fixedThreadPool != null) {
			// The returned list holds only the tasks that never started.
			List<Runnable> runnables = fixedThreadPool.shutdownNow();
			LogUtils.d("销毁时停止了" + runnables.size() + "个下载任务");
			keepService = false;
		}
		
		
		LogUtils.d("onDestroy() executed");
	}
	
	/**
	 * 后台下载线程
	 */
	class DownloadBackgroupRunnable implements Runnable{
		/**
		 * Replaced by a fresh copy from the database on every pass, and read through this field by
		 * the fetch threads, so they always update the current copy.
		 */
		private CourseDownload courseDownload;
		/**
		 * Reaching 10 marks the task failed (status 3) on the next pass.
		 */
		int errorCount = 0;
		/**
		 * Counts finished fetch rounds that ended between 0 and 100 percent; the 100th turns into
		 * the failure limit.
		 */
		private int retryCount = 0;
		/**
		 * Null or empty means the next pass must load or create detail rows and, if it finds any,
		 * launch fetches; clearing it forces a relaunch.
		 */
		private List<CourseDownloadDetail> courseDownloadDetails;
		int test_count = 0;
		boolean taskEnded = false;
		/**
		 * Loaded just before LectureThread runs, which returns at once if it is still null.
		 */
		private CourseWareEntity courseWarePo;
		
		boolean isCrypt = true;
		/**
		 * The detail most recently passed to download(); SiteFileFetch copies it when constructed
		 * right after, on the same thread.
		 */
		private CourseDownloadDetail detail;
		/**
		 * Each task runs its fetches on its own 10-thread pool at maximum priority. The pool is shut
		 * down once a pass has queued them, so isTerminated tells that they have all ended; the
		 * next queuing gets a new pool.
		 */
		private final ThreadFactory maxPriority = new ThreadFactory() {
			
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r);
				t.setPriority(Thread.MAX_PRIORITY);
				return t;
			}
		};
		/**
		 * Not shut down until the first launch, so isTerminated stays false before any fetch has
		 * been queued.
		 */
		ExecutorService pool = Executors.newFixedThreadPool(10, maxPriority);
		
		public DownloadBackgroupRunnable(CourseDownload courseDownload) {
			this.courseDownload = courseDownload;
		}
		
		/**
		 * Each pass holds the service's monitor, including the three-second sleep. Checks run in a
		 * fixed order: end conditions first, then status changes, the error limit, detail setup,
		 * pool completion and finally the percent. A pass that hits an exception is logged and the
		 * loop repeats.
		 */
		public void run() {
			while(true){
				synchronized (CourseDownloadService.this) {
					try {
						if (courseDownload == null) {
							taskEnded = true;
							break;
						}
						LogUtils.d("download", "课件ID = " + courseDownload.getCourseware_id() + "的线程ID = " + Thread.currentThread().getId());
						// Set by onDestroy; the key is removed so the queue no longer lists this
						// task.
						if (keepService == false) {
							LogUtils.d("service 停止后, 线程结束");
							taskEnded = true;
							synchronized (cacheQueue) { cacheQueue.remove(courseDownload.get_id()); }
							break;
						}
						
						// 查询当前任务的最新状态
						courseDownload = iCourseDownloadDao.findById(courseDownload.get_id());
						// Status 4 ends the loop without touching the fetch threads, which stop
						// only through taskEnded.
						if (courseDownload.getStatus() == 4) {
							LogUtils.d("课件ID = " + courseDownload.getCourseware_id() + "的状态已经暂 , 任务退出");
							taskEnded = true;
							synchronized (cacheQueue) { cacheQueue.remove(courseDownload.get_id()); }
							break;
						}
						// 如果是等待下载的情况 , 更新为正在下载
						if (courseDownload.getStatus() == 0) {
							LogUtils.d("课件ID = " + courseDownload.getCourseware_id()
									+ "的状态为等待下载 , 修改为正在下载");
							courseDownload.setStatus(1);
							iCourseDownloadDao.updateDownload(courseDownload);
						} else if (courseDownload.getStatus() == -1) {
							LogUtils.d("课件ID = " + courseDownload.getCourseware_id()
									+ "的状态为 已删除 , 把相关的文件清除后把数据彻底删除");
							if(iCourseDownloadDao.removeCourseDownloadById(courseDownload.get_id())) {
								LogUtils.d("课件ID = " + courseDownload.getCourseware_id()
									+ " 数据清空OK");
								taskEnded = true;
								synchronized (cacheQueue) { cacheQueue.remove(courseDownload.get_id()); }
								break;
							}
						}
						// 如果错误次数达到10次 , 则直接把当前的任务转化为下载失败
						if (errorCount >= 10) {
							courseDownload.setStatus(3);
							if(iCourseDownloadDao.updateDownload(courseDownload))  {
								LogUtils.d("课件ID = " + courseDownload.getCourseware_id()
									+ "的错误尝试已经到了10次以上 , 修改为下载失败, 任务退出");
								synchronized (cacheQueue) { cacheQueue.remove(courseDownload.get_id()); }
								taskEnded = true;
								break;
							}
						}
					
						if (courseDownloadDetails == null
								|| courseDownloadDetails.isEmpty()) {
							try {
								courseDownloadDetails = iCourseDownloadDetailDao
										.findByCourseDownloadId(courseDownload.get_id());
								if (!(courseDownloadDetails == null
										|| courseDownloadDetails.isEmpty())) {
									// 如果下载明细不为空 , 说明断点续传
									List<CourseDownloadDetail> downloadList = new ArrayList<CourseDownloadDetail>();
									for (CourseDownloadDetail courseDownloadDetail : courseDownloadDetails) {
										// 找出还没下载完的
										if (courseDownloadDetail.getStatus() == 0
												|| courseDownloadDetail.getLength() == 0) {
											downloadList.add(courseDownloadDetail);
										}
									}
									// Returns without waiting; the pool's termination later tells
									// the loop that the fetches have ended.
									executeDownloadThread(downloadList);
								} else {
									// 查询这个课件的地址, 剩下的全部重新下载
									List<String> downloadList = new ArrayList<String>();
									// Only the mobile video address is listed, so downloadList
									// always has exactly one entry here.
									courseWarePo = iCourseWareDao.getById(courseDownload.getCourseware_id());
									downloadList.add(courseWarePo.getMobileVideo());
									
									
									if (!(downloadList == null || downloadList.isEmpty())) {
										/**
										 * 开始下载课件, 首先判断下空间大小够不够
										 */
										new LectureThread().run();
										checkStorage(downloadList);
										// The rows are only saved here; courseDownloadDetails is
										// still empty, so the next pass finds them and launches
										// the fetches.
										if(!iCourseDownloadDetailDao.batchSaveUrls(downloadList,
												courseDownload.get_id(), getM3u8Path(), getLecturePath())) 
											throw new RuntimeException("批量保存下载url任务错误");
										}
								}
							} catch (RuntimeException e) {
								// continue skips the three-second sleep, so setup failures retry
								// at once; ten in a row mark the task failed.
								LogUtils.exception(e);
								LogUtils.e(e.getMessage() + " >>> 子线程错误接收!!! 错误次数 + 1");
								errorCount ++;
								continue;
							}
						}

						// True only after executeDownloadThread has shut the pool down and every
						// queued SiteFileFetch has returned.
						if (pool.isTerminated()) {
							LogUtils.d(" 子线程执行完毕(认为所有下载完毕 , 或者下载失败)  ");
							if (iCourseDownloadDao.updateDownload(courseDownload)) {
								// The percent comes from the copy reloaded this pass, into which
								// the fetch threads saved their progress. At 0 the details stay
								// loaded and the pool stays terminated, so ten passes in a row,
								// without sleeping, reach the failure limit.
								if (courseDownload.getPercent() == 0) {
									errorCount++;
									continue;
								} else if (!(courseDownload.getPercent() == 100)) {
									// At, say, 57 percent, the details are cleared so the next
									// pass reloads the unfinished ones and relaunches them. The
									// 100th such round sets errorCount to 10 instead.
									retryCount++;
									LogUtils.d("重试次数 > "  + retryCount);
									if (retryCount < 100) {
										this.courseDownloadDetails = null;
										continue;
									}
									errorCount = 10; // retries used up: the next pass marks the task failed
								}
							}
						}
						
						if (courseDownload.getPercent() == 100) {
							// 如果下载完成
							retryCount = 0;
							errorCount = 0;
							synchronized (cacheQueue) { cacheQueue.remove(courseDownload.get_id()); }
							
							// 更新为下载完成
							courseDownload.setStatus(2);
							if (iCourseDownloadDao.updateDownload(courseDownload)) {
								if (iCourseDownloadDetailDao.removeByCdid(courseDownload.get_id())) {
									LogUtils.d("任务完成 , 把明细文件清空");
								}
							} 
							// 更新课件动作列表
							Intent intent = new Intent();
							intent.setAction("com.taldero.action.dlchange");
							intent.putExtra("course_id", courseDownload.getCourse_id()).putExtra("todo", "fileDownloaded");
							LogUtils.d("课件ID = " + courseDownload.getCourseware_id()
									+ "的下载任务完成了, 任务退出");
							sendBroadcast(intent);
							taskEnded= true;
							// Leaves run() directly; the monitor is released on the way out.
							return ;
						} else {
							// 本次循环没有下载完 , 需要休眠3s再下
							sendPercentBroadcast();
							Thread.sleep(3000);
						}
					
					} catch (Exception e) {
						LogUtils.exception(e);
					}
				}
			}
		}

		/**
		 * Each detail gets its own fetch on the pool, and this method returns without waiting for
		 * them.
		 */
		private void executeDownloadThread(
				List<CourseDownloadDetail> downloadList) {
			// The pool is shut down after each launch, so every launch after the first needs a new
			// pool.
			if (pool.isShutdown())
				pool = Executors.newFixedThreadPool(10, maxPriority);
			for(CourseDownloadDetail courseDownloadDetail : downloadList) {
				download(courseDownloadDetail);
			}
			pool.shutdown();
		}

		/**
		 * 机器存储检测, 200MB一个课件
		 */
		private void checkStorage(List<String> downloadList) {
			// The required size is the per-file default times the number of addresses. Both it and
			// the free space at DOWNLOAD_PATH are cut to whole megabytes before comparing, and a
			// shortfall throws into the task loop's error count.
			long size = Constants.MP4_DEFAULT_SIZE * downloadList.size() / (1024 * 1024);
			long avilableMB = FileUtil.getSizeByPath(BaseConfigure.DOWNLOAD_PATH) / (1024 * 1024);
			if (size > avilableMB) {
				throw new RuntimeException("机器空间不足");
			}
		}

		/**
		 * 发起一个下载进度更改的广播
		 */
		private void sendPercentBroadcast() {
			Intent intent = new Intent();
			intent.setAction("com.taldero.action.dlchange");
			intent.putExtra("course_id", courseDownload.getCourse_id()).putExtra("todo", "filePercentUpdate");
			LogUtils.d("download", "课件ID = " + courseDownload.getCourseware_id() + "的下载任务有进展了 >>> " + courseDownload.getPercent());
			sendBroadcast(intent);
		}

		/**
		 * 获取mp4的保存路径
		 */
		private String getM3u8Path() {
			return StringUtil.join(new String[]{BaseConfigure.DOWNLOAD_PATH , File.separator
					, courseDownload.getCourseware_id() + "_" + System.currentTimeMillis()
					, File.separator, "video/"});
		}
		
		/**
		 * 获取讲义的保存路径
		 */
		private String getLecturePath() {
			return StringUtil.join(new String[]{BaseConfigure.DOWNLOAD_PATH , File.separator
					, courseDownload.getCourseware_id() + "_" + System.currentTimeMillis()
					, File.separator, "lecture/"});
		}
		
		// 分析 html 文件
		private String parseHtmlDownloadFile(String htmlContent, String rootUrl, List<String> list) {
			Document doc = Jsoup.parse(htmlContent);
			Elements csss = doc.select("link");
			Elements jss = doc.select("script");
			Elements imgs = doc.select("img");
			for (Element element : csss) {
				String result = element.attr("href");
				if (StringUtil.isEmpty(result))
					continue; // a link without an address: nothing to fetch
				String path = toAbsolutePath(rootUrl, result);
				if (!list.contains(path))
					list.add(toAbsolutePath(rootUrl, result));
				element.attr("href", result.substring(result.lastIndexOf("/") + 1));
			}
			for (Element element : jss) {
				String result = element.attr("src");
				if (StringUtil.isEmpty(result))
					continue; // an inline script: nothing to fetch
				String path = toAbsolutePath(rootUrl, result);
				if (!list.contains(path))
					list.add(path);
				element.attr("src", result.substring(result.lastIndexOf("/") + 1));
			}

			for (Element element : imgs) {
				String result = element.attr("src");
				if (StringUtil.isEmpty(result))
					continue; // an image without a source
				String path = toAbsolutePath(rootUrl, result);
				if (!list.contains(path))
					list.add(path);
				element.attr("src", result.substring(result.lastIndexOf("/") + 1));
			}

			return doc.html();
		}
		
		/**
		 * Files whose name contains ".mp4" go to the detail's video folder and all others to its
		 * lecture folder, created if missing. The fetch uses a single range. Nothing is queued
		 * once the task has ended or the service is stopping.
		 */
		private void download(CourseDownloadDetail detail) {
			this.detail = detail;
			SiteInfoBean bean;
			try {
				if (! taskEnded && keepService) {
					LogUtils.d("子线程ID = " + Thread.currentThread().getId() + " file =", detail.getFile_name() + " >>> 开始下载");
					String file = detail.getFile_name();
					File path;
					
					if (file.contains(".mp4")) {
						path = new File(detail.getVideo_path());
					} else {
						path = new File(detail.getLecture_path());
					}
					
					boolean isExist = path.exists();
					LogUtils.d("文件是否存在:" + isExist);
					if (!isExist) {
						boolean mkdirs = path.mkdirs();
						LogUtils.d("创建文件夹:" + mkdirs);
					}
					bean = new SiteInfoBean(detail.getDownload_url(),
							path.getPath(), file, 1);
					SiteFileFetch fileFetch = new SiteFileFetch(bean);
					// The fetch runs on the pool, so download() returns at once.
					pool.execute(fileFetch);
				} else {
					LogUtils.d("子线程ID = " + Thread.currentThread().getId() + " 因为父级线程关闭 , 所以我也不能留 !!!");
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				LogUtils.exception(e);
			}

		}
		
		private String toAbsolutePath(String rootUrl, String url) {
			String result;
			if (!(url.startsWith("http://") || url.startsWith("https://"))) {
				result = rootUrl + url;
			} else {
				result = url;
			}
			return result;
		}

		/**
		 * 讲义下载线程
		 */
		class LectureThread extends Thread {

			/**
			 * Called through run() by the task loop, so it blocks that thread, and its
			 * RuntimeExceptions reach the loop's error count. Missing notes show a short tip and
			 * return normally, letting the video download go ahead. Any failed resource fails the
			 * whole lecture, and the page is fetched again on the next try.
			 */
			@Override
			public void run() {
				super.run();
				// 讲义集合
				List<String> downloadList = new ArrayList<String>();
				if (courseWarePo == null || downloadList == null)
					return;
				String lectureUrl = courseWarePo.getMobileNotes();
				if (StringUtil.isEmpty(lectureUrl)) {
					LogUtils.d("讲义不存在");
					Tips.tipShort(application, "讲义不存在");
					return;
				}
				lectureUrl = lectureUrl.replace("videodl", "downloaddl");
				HttpResponse response = null;
				HttpGet get = new HttpGet(lectureUrl);
				FileWriter wf = null;
				try {
					response = CustomerHttpClient.getHttpClient().execute(get);
					int status = response.getStatusLine().getStatusCode();
					// Only 404 is treated as failure; any other status is read as the page.
					if (status == 404) {
						response.getEntity().consumeContent(); // frees the pooled connection for the retries
						throw new RuntimeException("404 , 讲义页面不存在");
					}
					byte[] htmlData = EntityUtils.toByteArray(response.getEntity());
					String htmlContent = new String(htmlData, "UTF-8");
					String rootUrl = lectureUrl.substring(0, lectureUrl.lastIndexOf("/") + 1);

					List<String> list = new ArrayList<String>();
					htmlContent = parseHtmlDownloadFile(htmlContent, rootUrl, list);
					downloadList.addAll(list);
					// 根据解析的html内容重新生成文件
					String file = lectureUrl.substring(lectureUrl.lastIndexOf("/") + 1);
					File path = new File(getLecturePath());
					if (!path.exists()) {
						path.mkdirs();
					}
					// The page's path is saved before anything is written, then saved again with
					// lecture_status 1 only after every resource succeeds.
					File lectureFile = new File(path.getPath() + "/" + file);
					courseDownload.setLecture_path(lectureFile.getPath());
					// 更改当前讲义目录
					iCourseDownloadDao.updateLecturePath(courseDownload);
					wf = new FileWriter(lectureFile);
					wf.write(htmlContent);
					wf.flush();
					LogUtils.d("讲义的路径：" + downloadList.toString());
					// 下载资源文件
					for (String resourceUrl : list) {
						String fileName = resourceUrl.substring(resourceUrl.lastIndexOf("/") + 1);
						File htmlFile = new File(path.getPath() + "/" + fileName);
						HttpURLConnection httpConnection = null;
						BufferedReader br = null;
						try {
							// 如果是图片, 需要直读inputstream
							if (StringUtil.isImage(fileName)) {
								HttpGet imageGet = new HttpGet(resourceUrl);
								HttpResponse imageResponse = CustomerHttpClient.getHttpClient()
										.execute(imageGet);
								int imageStatus = imageResponse.getStatusLine().getStatusCode();
								if (imageStatus == 404) {
									imageResponse.getEntity().consumeContent(); // frees the pooled connection
									throw new RuntimeException("讲义文件404,下载失败");
								}
								byte[] result = EntityUtils.toByteArray(imageResponse.getEntity());
								FileUtil.writeByteFile(htmlFile.getPath(), result);
							} else {
								// 不是图片, 以UNICODE流读取
								URL url = new URL(resourceUrl);
								URLConnection urlconn = url.openConnection();
								httpConnection = (HttpURLConnection) urlconn;

								// 1000000 ms is about 16.7 minutes for each of connecting and
								// reading.
								httpConnection.setConnectTimeout(1000000);
								httpConnection.setReadTimeout(1000000);

								InputStream in = httpConnection.getInputStream();

								br = new BufferedReader(new UnicodeReader(in, Charset
										.defaultCharset().name()));

								StringBuffer sBuffer = new StringBuffer();
								String line = "";
								String content = null;

								while ((line = br.readLine()) != null) {
									sBuffer.append(line + "\n");
								}

								content = sBuffer.toString();

								// Only one FileWriter is open at a time; the last one is closed in
								// the outer finally.
								wf.close(); // the page's or the previous resource's writer
								wf = new FileWriter(htmlFile);
								wf.write(content);
								wf.flush();
								br.close();
								in.close();
								
							}
						} catch (Exception e) {
							// Turns every failure into one RuntimeException. The outer handlers
							// catch only ClientProtocolException and IOException, so it goes
							// straight to the task loop.
							LogUtils.exception(e);
							throw new RuntimeException("讲义下载失败");
						} finally {
							// a failed read or write leaves neither the reader and its stream nor the connection open
							if (br != null) {
								try {
									br.close();
								} catch (IOException e) {
									LogUtils.exception(e);
								}
							}
							if (httpConnection != null)
								httpConnection.disconnect();
						}
					}
					LogUtils.d("讲义下载成功");
					courseDownload.setLecture_path(lectureFile.getPath());
					courseDownload.setLecture_status(1);
					iCourseDownloadDao.updateLecturePath(courseDownload);
				} catch (ClientProtocolException e) {
					LogUtils.exception(e);
					throw new RuntimeException("下载讲义页面出错了");
				} catch (IOException e) {
					LogUtils.exception(e);
					throw new RuntimeException("下载讲义页面出错了");
				} finally {
					if (wf != null) {
						try {
							wf.close();
						} catch (IOException e) {
							LogUtils.exception(e);
						}
					}
				}
			}

		}
		
		/**
		 * 视频下载站点信息
		 */
		class SiteFileFetch extends Thread {
			// 站点信息bean
			SiteInfoBean siteInfoBean = null;
			// the detail that download() was called with, which its segments update
			CourseDownloadDetail detail = DownloadBackgroupRunnable.this.detail;
			// 文件切割对象
			FileSplitterFetch[] fileSplitterFetch;
			// 文件长度
			long nFileLength;
			// 第一次下载, 没有下载完毕,未中断过
			boolean bFirst = true;
			// 停止标志
			boolean bStop = false;
			// 临时文件
			File tmpFile;
			// 输出流
			DataOutputStream output;
			// 开始位置
			long[] nStartPos;
			// 结束位置
			long[] nEndPos;

			/**
			 * 构建站点信息
			 */
			public SiteFileFetch(SiteInfoBean bean) throws IOException {
				// A leftover ".info" file beside the target means an earlier fetch was cut off, so
				// its saved ranges are resumed. Otherwise the arrays are sized by the splitter
				// count, which download() sets to 1.
				siteInfoBean = bean;
				tmpFile = new File(bean.getSFilePath() + File.separator
						+ bean.getSFileName() + ".info");
				if (tmpFile.exists()) { // 如果中断过或者还没有下载完
					bFirst = false;
					read_nPos(); // 把读取到这个文件下载的位置
				} else { // 如果文件完全没有下载过
					nStartPos = new long[bean.getNSplitter()]; // 分割成几段
					nEndPos = new long[bean.getNSplitter()];
				}
			}

			/*
			 * Get file length
			 */
			public long getFileSize() {
				// Returns -2 for HTTP 400 and above, and -1 when the header is absent or the
				// request fails. The value is parsed as an int.
				int nFileLength = -1;
				try {
					URL url = new URL(siteInfoBean.getSSiteURL());
					HttpURLConnection httpConnection = (HttpURLConnection) url
							.openConnection();
					httpConnection.setRequestProperty("User-Agent", "NetFox");
					int responseCode = httpConnection.getResponseCode();
					if (responseCode >= 400) {
						processErrorCode(responseCode);
						httpConnection.disconnect();
						return -2; // -2 represent access is error
					}
					String sHeader;
					// Header keys are read from index 1 until one is null. A Content-Length above
					// the int range fails to parse and is caught, leaving -1.
					for (int i = 1;; i++) {

						sHeader = httpConnection.getHeaderFieldKey(i);
						if (sHeader != null) {
							if (sHeader.equalsIgnoreCase("Content-Length")) {
								nFileLength = Integer.parseInt(httpConnection
										.getHeaderField(sHeader));
								break;
							}

						} else
							break;
					}
					httpConnection.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				Utility.log(nFileLength);

				return nFileLength;
			}

			/**
			 * Write file Pos i,n output stream
			 */
			private boolean write_nPos() {
				boolean flag = false;
				try {
					output = new DataOutputStream(new FileOutputStream(tmpFile));
					output.writeInt(nStartPos.length);
					for (int i = 0; i < nStartPos.length; i++) {
						output.writeLong(fileSplitterFetch[i].nStartPos);
						output.writeLong(fileSplitterFetch[i].nEndPos);
					}
					output.close();
					flag = true;
				} catch (IOException e) {
					LogUtils.exception(e);
				} catch (Exception e) {
					LogUtils.exception(e);
				}
				return flag;
			}

			/**
			 * 读取下载读取的中断信息
			 */
			private void read_nPos() {
				try {
					DataInputStream input = new DataInputStream(
							new FileInputStream(tmpFile));
					int nCount = input.readInt();// 读取分割线的个数
					nStartPos = new long[nCount];// 把可以分割的位置存到数组,应该只有一个
					nEndPos = new long[nCount];

					for (int i = 0; i < nStartPos.length; i++) {
						// 把每段的起止位置读到 nStartPos和nEndPos;
						nStartPos[i] = input.readLong();
						nEndPos[i] = input.readLong();
					}
					input.close();

				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			private void processErrorCode(int nErrorCode) {
				System.err.println("Error Code : " + nErrorCode);
			}

			// 停住整个下载
			public void siteStop() {
				bStop = true;
				for (int i = 0; i < nStartPos.length; i++)
					fileSplitterFetch[i].splitterStop();
			}

			/**
			 * The pool counts this fetch as finished when this method returns, which waits for
			 * every splitter unless the length was unknown.
			 */
			public void run() {
				// 获取文件大小
				try {
					// When the length is -1 or -2, the positions are left as they were (zero on a
					// first download) and are not saved, so a later try asks for the length again.
					if (bFirst) {
						nFileLength = getFileSize();
						if (nFileLength == -1) {
							System.err.println("File Length is not known!");
							bStop = true;
						} else if (nFileLength == -2) {
							System.err.println("File is not access!");
							bStop = true;
						} else {
							courseDownload.setTotalSize(nFileLength);
							iCourseDownloadDao.updateDownload(courseDownload);
							// Even split with the last segment taking the remainder. Length 1001
							// over 2 segments gives 0–500 and 500–1001; with the usual single
							// segment it is 0–1001.
							for (int i = 0; i < nStartPos.length; i++) {
								nStartPos[i] = i * (nFileLength / nStartPos.length);
							}
							for (int i = 0; i < nEndPos.length - 1; i++) {
								nEndPos[i] = nStartPos[i + 1];
							}
							nEndPos[nEndPos.length - 1] = nFileLength;
						}
					}

					// 启动子线程
					fileSplitterFetch = new FileSplitterFetch[nStartPos.length];
					// With an unknown length on a first try each range is 0 to 0, so every
					// splitter finishes at once without a request.
					for (int i = 0; i < nStartPos.length; i++) {
						fileSplitterFetch[i] = new FileSplitterFetch(
								siteInfoBean.getSSiteURL(),
								siteInfoBean.getSFilePath() + File.separator
										+ siteInfoBean.getSFileName(),
								nStartPos[i], nEndPos[i], i);
						fileSplitterFetch[i].detail = detail;

						Utility.log("Thread " + i + " , nStartPos = "
								+ nStartPos[i] + ", nEndPos = " + nEndPos[i]);

						fileSplitterFetch[i].start();
					}

					boolean breakWhile = false;
					// Every 500 ms the positions are saved, and the loop ends once every splitter
					// reports bDownOver or a save fails.
					while (!bStop) {
						// 保存文件下载的进度, 保存失败则退出
						if (!write_nPos())
							break;
						Utility.sleep(500);
						// 确保每个子线程都销毁
						breakWhile=true;
						for (int i = 0; i < nStartPos.length; i++) {
							if (!fileSplitterFetch[i].bDownOver) {
								breakWhile = false;
								break;
							}
						}
						if (breakWhile)
							break;
					}
					System.err.println("文件下载结束！");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * 下载文件切割子线程
		 */
		class FileSplitterFetch extends Thread {
			String sURL; // 下载根地址
			long nStartPos; // 分割后文件开始位置
			long nEndPos; // 分割后文件结束位置
			int nThreadID; // 线程ID
			boolean bDownOver = false; // 判断是否结束
			boolean bStop = false; // 停止标志
			FileAccessI fileAccessI = null; // 工具类
			String sName;
			CourseDownloadDetail detail; // 下载明细

			/**
			 * Every segment records the target file as the task's file path and saves the record.
			 */
			public FileSplitterFetch(String sURL, String sName,
					long nStart, long nEnd, int id) throws IOException {
				this.sURL = sURL;
				this.sName = sName;
				this.nStartPos = nStart;
				this.nEndPos = nEnd;
				nThreadID = id;
				fileAccessI = new FileAccessI(sName, nStartPos);
				LogUtils.d("设置下载存储路径:" + sName);
				// 设置课件的路径
				courseDownload.setFile_path(sName);
				iCourseDownloadDao.updateDownload(courseDownload);
			}

			public void run() {
				// Reconnects after a closed stream until the segment is complete or the task loop
				// has exited (taskEnded). An exception ends the segment, and the task's next pass
				// counts the ended fetch against its error and retry limits.
				while (nStartPos < nEndPos && !taskEnded) {
					HttpURLConnection httpConnection = null;
					try {
						URL url = new URL(sURL);
						httpConnection = (HttpURLConnection) url
								.openConnection();

						httpConnection.setRequestProperty("User-Agent",
								"NetFox");
						// An open-ended range: resuming at byte 4096 asks for everything from 4096
						// on, and the read loop stops at nEndPos.
						String sProperty = "bytes=" + nStartPos + "-";
						httpConnection.setRequestProperty("RANGE",
								sProperty);
						Utility.log(sProperty);

						// getResponseCode sends the request before the body is read.
						Utility.log("code = "
								+ httpConnection.getResponseCode());

						InputStream input = httpConnection
								.getInputStream();
						byte[] b = new byte[4096];
						int nRead;

						/**
						 * 开始读写文件
						 */
						while ((nRead = input.read(b, 0, 4096)) > 0
								&& nStartPos < nEndPos
								&& !taskEnded) {
							long startTime = System.currentTimeMillis();
							// The segment's position advances by what FileAccessI reports as
							// written, so a resumed save starts from there.
							nStartPos += fileAccessI.write(b, 0, nRead);
							long fileSize = FileUtil.getFileSize(sName);
							// 更新文件下载明细的长度
							detail.setLength(fileSize);
							iCourseDownloadDetailDao.update(detail);
							// 更新当前任务的百分比
							courseDownload.setPercent((int) (ArithUtils.div(fileSize, nEndPos,
									30) * 100));
							long endTime = System.currentTimeMillis();
							
							// 防止取不到值的情况
							if (endTime == startTime)
								courseDownload.setSpeed(1024);
							else 
								courseDownload.setSpeed((int)(nRead / (endTime - startTime)));
							
							
							iCourseDownloadDao.updateSpeedAndPercent(courseDownload);
						}
						// 下载完成之后 , 把当前下载的进度全部更新为 下载完毕
						if (nStartPos == nEndPos) {
							// 更新当前任务数据库
							courseDownload.setPercent(100);
							detail.setStatus(1);
							iCourseDownloadDetailDao.update(detail);
						}
						Utility.log("Thread " + nThreadID + " is over!");
					} catch (Exception e) {
						e.printStackTrace();
						break;
					} finally {
						if (httpConnection != null)
							httpConnection.disconnect();
					}
				}
				// Set on every way out of the loop, including after an exception, so the monitor
				// loop in SiteFileFetch always ends.
				bDownOver = true;
			}

			// logResponseHead:打印文件下载时的头部信息
			public void logResponseHead(HttpURLConnection con) {
				for (int i = 1;; i++) {
					String header = con.getHeaderFieldKey(i);
					if (header != null)
						Utility.log(header + " : "
								+ con.getHeaderField(header));
					else
						break;
				}
			}

			public void splitterStop() {
				bStop = true;
			}
		}
	}
}
