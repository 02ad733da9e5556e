/*
 * Builds key-value statistics records (StatisContent) that describe the stages of one video
 * playback, one record per event, each tagged with a numeric "type" code. A single private Packet
 * holds the shared user, device and app fields, set through setCommon and the two update methods,
 * plus the current play id and video IP. getPrePlayContent starts a play by minting a random play
 * id and clearing the video IP, and getPlayStartContent then stores the video IP from its timing
 * map. The buffer, seek, active and stop builders reuse both values. Until a play id exists, the
 * buffer, seek and active builders return null, and the stop builder returns a failure record
 * instead.
 */
package com.zalsaza.playersdk;

import android.content.Context;

import com.zalsaza.live.utils.NetworkUtils;
import com.zalsaza.playersdk.manager.SmartDnsManager;
import com.yy.hiidostatis.api.StatisContent;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

/**
 * No method is synchronized, so calls from several threads read and write the one Packet without
 * coordination, and the records for a play depend on the order of the calls.
 */
public class PlayerStatistics {
    /**
     * Same literal that setCommon writes into packet.act.
     */
    public static final String ACT = "webplayersdk";
    public static final int PRODUCTION_MODE = 1;
    public static final int TEST_MODE = 0;
    /**
     * Created with the instance, so its strings stay null and its numbers stay zero until
     * setCommon or the update methods assign them.
     */
    private PlayerStatistics.Packet packet = new PlayerStatistics.Packet();
    /**
     * Read only to query the network type in getPlayStartContent; when it is null the "network"
     * field is 0.
     */
    private Context mContext = null;

    public PlayerStatistics(Context context) {
        this.mContext = context;
    }

    /**
     * Always sets platform to 2 and sys to 0 whatever the caller passes. Leaves playid and
     * video_ip alone, so calling it during a play keeps the records of that play linked.
     */
    public void setCommon(int mode, long uid, String sys_ver, String deviceid, String appid, String app_ver, String sdk_ver, String appkey) {
        this.packet.act = "webplayersdk";
        this.packet.mode = mode;
        this.packet.uid = uid;
        this.packet.platform = 2;
        this.packet.sys = 0;
        this.packet.sys_ver = sys_ver;
        this.packet.deviceid = deviceid;
        this.packet.appid = appid;
        this.packet.app_ver = app_ver;
        this.packet.sdk_ver = sdk_ver;
        this.packet.appkey = appkey;
    }

    /**
     * Changes only the uid copied into records built afterwards; records already returned keep
     * their old value.
     */
    public void updateUID(long uid) {
        this.packet.uid = uid;
    }

    /**
     * Like updateUID, this affects only records built after the call.
     */
    public void updateAppid(String appid) {
        this.packet.appid = appid;
    }

    /**
     * Type 5 record that takes a fresh random UUID as its playid and never stores it, so it
     * neither reads nor changes packet.playid. Its video_ip is always the empty string, and
     * play_ts is passed through unchanged.
     */
    public StatisContent getPlayFailContent(String url, long play_ts) {
        StatisContent statisContent = new StatisContent();
        // Whole seconds by integer division, stored as a long; for example 12345 ms becomes 12.
        statisContent.put("time", System.currentTimeMillis() / 1000L);
        statisContent.put("uid", this.packet.uid);
        statisContent.put("playid", UUID.randomUUID().toString());
        statisContent.put("mode", this.packet.mode);
        statisContent.put("type", 5);
        statisContent.put("appkey", this.packet.appkey);
        statisContent.put("appid", this.packet.appid);
        statisContent.put("deviceid", this.packet.deviceid);
        statisContent.put("video_ip", "");
        statisContent.put("platform", this.packet.platform);
        statisContent.put("sys", this.packet.sys);
        statisContent.put("sys_ver", this.packet.sys_ver);
        statisContent.put("app_ver", this.packet.app_ver);
        statisContent.put("sdk_ver", this.packet.sdk_ver);
        statisContent.put("video_url", url);
        statisContent.put("play_ts", play_ts);
        return statisContent;
    }

    /**
     * Type 0 record for the first frame. It combines the first two active DNS servers, the network
     * type, the caller's size and speed figures and per-phase timings read from videoinfo. It also
     * stores the video IP in the Packet for later records. It does not check the play id and
     * writes whatever packet.playid holds, which is null if getPrePlayContent has not run.
     */
    public StatisContent getPlayStartContent(String url, String traceId, long play_ts, int width, int height, int dl_speed, int first_buf_time, Map<String, Object> videoinfo) {
        // Only the first two entries are used; with one entry dns2 stays empty, and with none both
        // stay empty. The list must not be null, because its size is read directly.
        ArrayList<String> dns_array = NetworkUtils.getActiveDNSAddresses();
        String dns1 = "";
        String dns2 = "";
        if(dns_array.size() > 0) {
            dns1 = dns_array.get(0);
        }

        if(dns_array.size() >= 2) {
            dns2 = dns_array.get(1);
        }

        int network = 0;
        if(this.mContext != null) {
            network = NetworkUtils.getNetworkType(this.mContext);
        }

        if(url == null) {
            url = "";
        }

        // Values in videoinfo must have the exact boxed types the casts expect: Strings for IPs
        // and URLs, Long for times and sizes, and Integer for timeouts and the redirect flag. A
        // value of any other type throws ClassCastException.
        String videoIp = videoinfo != null && videoinfo.get("videoIP") != null?(String)videoinfo.get("videoIP"):"";
        int dnsTime = 0;
        int redirectDnsTime = 0;
        int m3u8GetTime = 0;
        int m3u8DnsTime = 0;
        int m3u8RttTime = 0;
        int m3u8ConnTime = 0;
        int videoGetTime = 0;
        int totalProcessCost = 0;
        // When videoinfo is null this whole block is skipped, so every timing and
        // total_process_cost stay 0 even if first_buf_time is positive.
        if(videoinfo != null) {
            if(videoinfo.get("m3u8DnsTime") != null) {
                // The long is narrowed to int, so a value outside the int range keeps only its low
                // 32 bits.
                m3u8DnsTime = (int)((Long)videoinfo.get("m3u8DnsTime")).longValue();
            }

            if(videoinfo.get("dnsTime") != null) {
                dnsTime = (int)((Long)videoinfo.get("dnsTime")).longValue();
            }

            if(videoinfo.get("redirectDnsTime") != null) {
                redirectDnsTime = (int)((Long)videoinfo.get("redirectDnsTime")).longValue();
            }

            if(videoinfo.get("m3u8ConnTime") != null) {
                m3u8ConnTime = (int)((Long)videoinfo.get("m3u8ConnTime")).longValue();
            }

            if(videoinfo.get("m3u8RttTime") != null) {
                m3u8RttTime = (int)((Long)videoinfo.get("m3u8RttTime")).longValue();
            }

            if(videoinfo.get("m3u8GetTime") != null) {
                m3u8GetTime = (int)((Long)videoinfo.get("m3u8GetTime")).longValue();
            }

            if(videoinfo.get("videoGetTime") != null) {
                videoGetTime = (int)((Long)videoinfo.get("videoGetTime")).longValue();
            }

            // These four timings are declared inside the block because they feed only the
            // subtraction below; the record fields for them read the map again further down.
            int connTime = 0;
            if(videoinfo.get("connTime") != null) {
                connTime = (int)((Long)videoinfo.get("connTime")).longValue();
            }

            int rttTime = 0;
            if(videoinfo.get("rttTime") != null) {
                rttTime = (int)((Long)videoinfo.get("rttTime")).longValue();
            }

            int redirectConnTime = 0;
            if(videoinfo.get("redirectConnTime") != null) {
                redirectConnTime = (int)((Long)videoinfo.get("redirectConnTime")).longValue();
            }

            int redirectRttTime = 0;
            if(videoinfo.get("redirectRttTime") != null) {
                redirectRttTime = (int)((Long)videoinfo.get("redirectRttTime")).longValue();
            }

            // Time of the first buffering not spent in network phases
            totalProcessCost = first_buf_time - m3u8DnsTime - dnsTime - redirectDnsTime - m3u8ConnTime - m3u8RttTime - m3u8GetTime - connTime - rttTime - redirectConnTime - redirectRttTime - videoGetTime;
            // Clamps at zero when the phases add up to more than first_buf_time. For example, 900
            // minus dns 40, conn 60, rtt 30, m3u8Get 200 and videoGet 300 gives 270, but 500 with
            // the same phases gives -130, which becomes 0.
            if(totalProcessCost < 0) {
                totalProcessCost = 0;
            }
        }

        // Stored before the record is built so that later buffer, seek, active and stop records
        // report the same IP; it becomes "" when the map has no IP.
        this.packet.video_ip = videoIp;
        StatisContent statisContent = new StatisContent();
        statisContent.put("time", System.currentTimeMillis() / 1000L);
        statisContent.put("uid", this.packet.uid);
        // Unlike getPlayFailContent, this uses the id stored by getPrePlayContent, so the start
        // record shares its id with the pre-play record.
        statisContent.put("playid", this.packet.playid);
        statisContent.put("mode", this.packet.mode);
        statisContent.put("type", 0);
        statisContent.put("appkey", this.packet.appkey);
        statisContent.put("appid", this.packet.appid);
        statisContent.put("deviceid", this.packet.deviceid);
        statisContent.put("platform", this.packet.platform);
        statisContent.put("sys", this.packet.sys);
        statisContent.put("sys_ver", this.packet.sys_ver);
        statisContent.put("app_ver", this.packet.app_ver);
        statisContent.put("sdk_ver", this.packet.sdk_ver);
        statisContent.put("video_url", url);
        statisContent.put("trace_id", traceId);
        statisContent.put("play_ts", play_ts);
        statisContent.put("dns1", dns1);
        statisContent.put("dns2", dns2);
        statisContent.put("width", width);
        statisContent.put("height", height);
        statisContent.put("network", network);
        statisContent.put("dl_speed", dl_speed);
        statisContent.put("first_buf_time", first_buf_time);
        statisContent.put("bitrate", videoinfo != null && videoinfo.get("bitrate") != null?(int)((Long)videoinfo.get("bitrate")).longValue():0);
        // Reads the map again and yields the same value as videoIp.
        statisContent.put("video_ip", videoinfo != null && videoinfo.get("videoIP") != null?(String)videoinfo.get("videoIP"):"");
        statisContent.put("dns_time", dnsTime);
        statisContent.put("conn_time", videoinfo != null && videoinfo.get("connTime") != null?(int)((Long)videoinfo.get("connTime")).longValue():0);
        statisContent.put("conn_timeout", videoinfo != null && videoinfo.get("connTimeout") != null?((Integer)videoinfo.get("connTimeout")).intValue():0);
        statisContent.put("rtt_time", videoinfo != null && videoinfo.get("rttTime") != null?(int)((Long)videoinfo.get("rttTime")).longValue():0);
        statisContent.put("m3u8_ip", videoinfo != null && videoinfo.get("m3u8IP") != null?(String)videoinfo.get("m3u8IP"):"");
        // Kept as a long, while the download sizes below are narrowed to int.
        statisContent.put("m3u8_size", videoinfo != null && videoinfo.get("m3u8Size") != null?((Long)videoinfo.get("m3u8Size")).longValue():0L);
        statisContent.put("m3u8_dns_time", m3u8DnsTime);
        statisContent.put("m3u8_conn_time", m3u8ConnTime);
        statisContent.put("m3u8_conn_timeout", videoinfo != null && videoinfo.get("m3u8ConnTimeout") != null?((Integer)videoinfo.get("m3u8ConnTimeout")).intValue():0);
        statisContent.put("m3u8_rtt_time", m3u8RttTime);
        statisContent.put("redirect_flag", videoinfo != null && videoinfo.get("redirectFlag") != null?((Integer)videoinfo.get("redirectFlag")).intValue():0);
        statisContent.put("redirect_url", videoinfo != null && videoinfo.get("redirectURL") != null?(String)videoinfo.get("redirectURL"):"");
        statisContent.put("redirect_ip", videoinfo != null && videoinfo.get("redirectIP") != null?(String)videoinfo.get("redirectIP"):"");
        statisContent.put("redirect_dns_time", redirectDnsTime);
        statisContent.put("redirect_conn_time", videoinfo != null && videoinfo.get("redirectConnTime") != null?(int)((Long)videoinfo.get("redirectConnTime")).longValue():0);
        statisContent.put("redirect_conn_timeout", videoinfo != null && videoinfo.get("redirectConnTimeout") != null?((Integer)videoinfo.get("redirectConnTimeout")).intValue():0);
        statisContent.put("redirect_rtt_time", videoinfo != null && videoinfo.get("redirectRttTime") != null?(int)((Long)videoinfo.get("redirectRttTime")).longValue():0);
        statisContent.put("dl_time", videoinfo != null && videoinfo.get("downloadTime") != null?(int)((Long)videoinfo.get("downloadTime")).longValue():0);
        statisContent.put("dl_size", videoinfo != null && videoinfo.get("downloadSize") != null?(int)((Long)videoinfo.get("downloadSize")).longValue():0);
        statisContent.put("m3u8_get_time", m3u8GetTime);
        statisContent.put("video_dl_size", videoinfo != null && videoinfo.get("videoDownloadSize") != null?(int)((Long)videoinfo.get("videoDownloadSize")).longValue():0);
        statisContent.put("video_get_time", videoGetTime);
        statisContent.put("demux_cost", videoinfo != null && videoinfo.get("demuxCost") != null?(int)((Long)videoinfo.get("demuxCost")).longValue():0);
        statisContent.put("probe_cost", videoinfo != null && videoinfo.get("probeCost") != null?(int)((Long)videoinfo.get("probeCost")).longValue():0);
        statisContent.put("total_process_cost", totalProcessCost);
        // Reads the singleton's client IP and turns a null into the empty string, so the field is
        // always a String.
        SmartDnsManager smartDnsManager = SmartDnsManager.getInstance();
        String dnsClientIP = "";
        if(smartDnsManager.getDnsClientIP() != null) {
            dnsClientIP = smartDnsManager.getDnsClientIP();
        }

        statisContent.put("dns_client_ip", dnsClientIP);
        return statisContent;
    }

    /**
     * Type 2 record for seeking. It returns null when no play id exists, so callers must check the
     * result. It starts with the stored video IP and, when videoinfo is given, overwrites video_ip
     * and adds the connection timings.
     */
    public StatisContent getPlaySeekContent(int seek_buf_time, int seek_count, Map<String, Object> videoinfo) {
        if(this.packet.playid == null || this.packet.playid.equals("")) {
            return null;
        }

        StatisContent statisContent = new StatisContent();
        // Stored as an int here, while the fail, start and pre-play records put a long.
        statisContent.put("time", (int)(System.currentTimeMillis() / 1000L));
        statisContent.put("uid", this.packet.uid);
        statisContent.put("playid", this.packet.playid);
        statisContent.put("mode", this.packet.mode);
        statisContent.put("type", 2);
        statisContent.put("appkey", this.packet.appkey);
        statisContent.put("appid", this.packet.appid);
        statisContent.put("deviceid", this.packet.deviceid);
        statisContent.put("video_ip", this.packet.video_ip);
        statisContent.put("platform", this.packet.platform);
        statisContent.put("sys", this.packet.sys);
        statisContent.put("sys_ver", this.packet.sys_ver);
        statisContent.put("app_ver", this.packet.app_ver);
        statisContent.put("sdk_ver", this.packet.sdk_ver);
        statisContent.put("seek_buf_time", seek_buf_time);
        statisContent.put("seek_count", seek_count);
        // With a map present, a missing "videoIP" key sets video_ip to "" and replaces the stored
        // IP written above; other missing keys give 0 or "".
        if(videoinfo != null) {
            statisContent.put("video_ip", videoinfo != null && videoinfo.get("videoIP") != null?(String)videoinfo.get("videoIP"):"");
            statisContent.put("dns_time", videoinfo != null && videoinfo.get("dnsTime") != null?(int)((Long)videoinfo.get("dnsTime")).longValue():0);
            statisContent.put("conn_time", videoinfo != null && videoinfo.get("connTime") != null?(int)((Long)videoinfo.get("connTime")).longValue():0);
            statisContent.put("conn_timeout", videoinfo != null && videoinfo.get("connTimeout") != null?((Integer)videoinfo.get("connTimeout")).intValue():0);
            statisContent.put("rtt_time", videoinfo != null && videoinfo.get("rttTime") != null?(int)((Long)videoinfo.get("rttTime")).longValue():0);
            statisContent.put("demux_cost", videoinfo != null && videoinfo.get("demuxCost") != null?(int)((Long)videoinfo.get("demuxCost")).longValue():0);
            statisContent.put("redirect_flag", videoinfo != null && videoinfo.get("redirectFlag") != null?((Integer)videoinfo.get("redirectFlag")).intValue():0);
            statisContent.put("redirect_url", videoinfo != null && videoinfo.get("redirectURL") != null?(String)videoinfo.get("redirectURL"):"");
            statisContent.put("redirect_ip", videoinfo != null && videoinfo.get("redirectIP") != null?(String)videoinfo.get("redirectIP"):"");
            statisContent.put("redirect_dns_time", videoinfo != null && videoinfo.get("redirectDnsTime") != null?(int)((Long)videoinfo.get("redirectDnsTime")).longValue():0);
            statisContent.put("redirect_conn_time", videoinfo != null && videoinfo.get("redirectConnTime") != null?(int)((Long)videoinfo.get("redirectConnTime")).longValue():0);
            statisContent.put("redirect_conn_timeout", videoinfo != null && videoinfo.get("redirectConnTimeout") != null?((Integer)videoinfo.get("redirectConnTimeout")).intValue():0);
            statisContent.put("redirect_rtt_time", videoinfo != null && videoinfo.get("redirectRttTime") != null?(int)((Long)videoinfo.get("redirectRttTime")).longValue():0);
            statisContent.put("video_dl_size", videoinfo != null && videoinfo.get("videoDownloadSize") != null?(int)((Long)videoinfo.get("videoDownloadSize")).longValue():0);
        }

        return statisContent;
    }

    /**
     * Type 1 record for rebuffering that carries only the caller's buffer time and count on top of
     * the shared fields; it returns null without a play id.
     */
    public StatisContent getPlayBufferContent(int buf_time, int buf_count) {
        if(this.packet.playid == null || this.packet.playid.equals("")) {
            return null;
        }

        StatisContent statisContent = new StatisContent();
        statisContent.put("time", (int)(System.currentTimeMillis() / 1000L));
        statisContent.put("uid", this.packet.uid);
        statisContent.put("playid", this.packet.playid);
        statisContent.put("mode", this.packet.mode);
        statisContent.put("type", 1);
        statisContent.put("appkey", this.packet.appkey);
        statisContent.put("appid", this.packet.appid);
        statisContent.put("deviceid", this.packet.deviceid);
        statisContent.put("video_ip", this.packet.video_ip);
        statisContent.put("platform", this.packet.platform);
        statisContent.put("sys", this.packet.sys);
        statisContent.put("sys_ver", this.packet.sys_ver);
        statisContent.put("app_ver", this.packet.app_ver);
        statisContent.put("sdk_ver", this.packet.sdk_ver);
        statisContent.put("buf_time", buf_time);
        statisContent.put("buf_count", buf_count);
        return statisContent;
    }

    /**
     * Stop record with type 3; every argument passes straight through to the shared builder.
     */
    public StatisContent getPlayStopContent(String url, int seek_buf_time, int seek_count, int buf_time, int buf_count, int play_time, int http_err, int dl_complete) {
        return this.getPlayPauseorStopContent(url, seek_buf_time, seek_count, buf_time, buf_count, play_time, http_err, dl_complete, 3);
    }

    /**
     * Builds the pause-or-stop record with the caller's type. Seek, buffer, play-time, HTTP-error
     * and download-complete figures are copied as given, and a null url becomes "".
     */
    private StatisContent getPlayPauseorStopContent(String url, int seek_buf_time, int seek_count, int buf_time, int buf_count, int play_time, int http_err, int dl_complete, int type) {
        if(url == null) {
            url = "";
        }

        StatisContent statisContent;
        // This happens, for example, when stop is called before any getPrePlayContent. The result
        // is then a type 5 failure record whose play_ts is the current time in milliseconds, and
        // the counts passed in are dropped.
        if(this.packet.playid == null || this.packet.playid.equals("")) {
            statisContent = this.getPlayFailContent(url, System.currentTimeMillis());
            return statisContent;
        }

        statisContent = new StatisContent();
        statisContent.put("time", (int)(System.currentTimeMillis() / 1000L));
        statisContent.put("uid", this.packet.uid);
        statisContent.put("playid", this.packet.playid);
        statisContent.put("mode", this.packet.mode);
        statisContent.put("type", type);
        statisContent.put("appkey", this.packet.appkey);
        statisContent.put("appid", this.packet.appid);
        statisContent.put("deviceid", this.packet.deviceid);
        statisContent.put("video_ip", this.packet.video_ip);
        statisContent.put("platform", this.packet.platform);
        statisContent.put("sys", this.packet.sys);
        statisContent.put("sys_ver", this.packet.sys_ver);
        statisContent.put("app_ver", this.packet.app_ver);
        statisContent.put("sdk_ver", this.packet.sdk_ver);
        statisContent.put("seek_buf_time", seek_buf_time);
        statisContent.put("seek_count", seek_count);
        statisContent.put("buf_time", buf_time);
        statisContent.put("buf_count", buf_count);
        statisContent.put("play_time", play_time);
        statisContent.put("http_err", http_err);
        statisContent.put("dl_complete", dl_complete);
        return statisContent;
    }

    /**
     * Type 6 record with delay, jitter and packet-loss figures for the video IP and two test IPs.
     * The test IP strings are stored as given, including null. It returns null without a play id.
     */
    public StatisContent getPlayActiveContent(int vip_delay, int vip_jitter, int vip_packetloss, String testip1, int testip1_delay, int testip1_jitter, int testip1_packetloss, String testip2, int testip2_delay, int testip2_jitter, int testip2_packetloss) {
        if(this.packet.playid == null || this.packet.playid.equals("")) {
            return null;
        }

        StatisContent statisContent = new StatisContent();
        statisContent.put("time", (int)(System.currentTimeMillis() / 1000L));
        statisContent.put("uid", this.packet.uid);
        statisContent.put("playid", this.packet.playid);
        statisContent.put("mode", this.packet.mode);
        statisContent.put("type", 6);
        statisContent.put("appkey", this.packet.appkey);
        statisContent.put("appid", this.packet.appid);
        statisContent.put("deviceid", this.packet.deviceid);
        statisContent.put("video_ip", this.packet.video_ip);
        statisContent.put("platform", this.packet.platform);
        statisContent.put("sys", this.packet.sys);
        statisContent.put("sys_ver", this.packet.sys_ver);
        statisContent.put("app_ver", this.packet.app_ver);
        statisContent.put("sdk_ver", this.packet.sdk_ver);
        statisContent.put("videoip_delay", vip_delay);
        statisContent.put("videoip_jitter", vip_jitter);
        statisContent.put("videoip_packetloss", vip_packetloss);
        statisContent.put("testip1", testip1);
        statisContent.put("testip1_delay", testip1_delay);
        statisContent.put("testip1_jitter", testip1_jitter);
        statisContent.put("testip1_packetloss", testip1_packetloss);
        statisContent.put("testip2", testip2);
        statisContent.put("testip2_delay", testip2_delay);
        statisContent.put("testip2_jitter", testip2_jitter);
        statisContent.put("testip2_packetloss", testip2_packetloss);
        return statisContent;
    }

    /**
     * Starts a new play, so it must come before getPlayStartContent and the other per-play
     * builders. It replaces any earlier play id with a fresh random UUID and resets video_ip to
     * "", so records built before the next start carry an empty IP. The record has type 7.
     */
    public StatisContent getPrePlayContent(String url, long play_ts) {
        this.packet.playid = UUID.randomUUID().toString();
        this.packet.video_ip = "";
        if(url == null) {
            url = "";
        }

        StatisContent statisContent = new StatisContent();
        statisContent.put("time", System.currentTimeMillis() / 1000L);
        statisContent.put("uid", this.packet.uid);
        statisContent.put("playid", this.packet.playid);
        statisContent.put("mode", this.packet.mode);
        statisContent.put("type", 7);
        statisContent.put("appkey", this.packet.appkey);
        statisContent.put("appid", this.packet.appid);
        statisContent.put("deviceid", this.packet.deviceid);
        statisContent.put("video_ip", this.packet.video_ip);
        statisContent.put("platform", this.packet.platform);
        statisContent.put("sys", this.packet.sys);
        statisContent.put("sys_ver", this.packet.sys_ver);
        statisContent.put("app_ver", this.packet.app_ver);
        statisContent.put("sdk_ver", this.packet.sdk_ver);
        statisContent.put("video_url", url);
        statisContent.put("play_ts", play_ts);
        return statisContent;
    }

    /**
     * Returns null until getPrePlayContent has run once; after that it returns the id most
     * recently minted.
     */
    public String getCurrentPlayId() {
        return this.packet.playid;
    }

    /**
     * Inner, non-static holder for the fields shared by all records; every builder reads it
     * through the outer instance.
     */
    private class Packet {
        public String act;
        public int mode;
        public long uid;
        /**
         * Only getPrePlayContent assigns playid; video_ip is reset there and set by
         * getPlayStartContent.
         */
        public String playid;
        public String appkey;
        public String appid;
        public String deviceid;
        public String video_ip;
        public int platform;
        public int sys;
        public String sys_ver;
        public String app_ver;
        public String sdk_ver;
    }
}
