/*
 * sleepstatus-jni：手机加速度计（Z 轴）睡眠分析。
 * 由 com.sollenia.idream.sleep.SleepStatusJni 加载，SleepStatusManager 按下列顺序调用：
 * initSleepStatus -> setStartSleep -> putGSensorSampleForThreshold/analysisThreshold
 * -> putGSensorSample（每秒两个样本）-> setEndSleep -> getSleepHistory。
 * 纯 C99，Android NDK 与主机 gcc 编译同一文件。
 */
#include <jni.h>
#include <math.h>
#include <string.h>

/* 历史记录布局：年(int32 小端) 月 日 0 0，240 项（时 分 秒 状态），最后 8 字节为首尾项下标 */
#define MAX_ITEMS        240
#define HEADER_SIZE      8
#define ITEM_SIZE        4
#define HISTORY_SIZE     (HEADER_SIZE + MAX_ITEMS * ITEM_SIZE + 8)

/* 睡眠状态，与 SleepStatusItem 一致 */
#define STATUS_DEEP      1
#define STATUS_LIGHT     2
#define STATUS_WAKEUP    3

/* 采样：每秒 2 个样本，每分钟 120 个 */
#define SAMPLES_PER_SEC  2
#define SAMPLES_PER_MIN  (SAMPLES_PER_SEC * 60)

/* 阈值分析：每块 30 个样本；相邻样本差都小于 STILL_MAX_DELTA 的块表示手机静置 */
#define THRESHOLD_BLOCK  30
#define STILL_MAX_DELTA  0.2
/* 阈值 = 静置块最大相邻差 × NOISE_FACTOR，限制在 [MIN_THRESHOLD, MAX_THRESHOLD] */
#define NOISE_FACTOR     3.0
#define MIN_THRESHOLD    0.05
#define MAX_THRESHOLD    0.5
/* 没有样本可分析时的默认阈值 */
#define DEFAULT_THRESHOLD 0.1

/* 每分钟超过阈值的次数：0 次深睡，1 到 LIGHT_MAX_MOVES 次浅睡，更多为清醒 */
#define LIGHT_MAX_MOVES  6

typedef struct {
    unsigned char hour, min, sec, status;
} SleepItem;

static int g_year, g_month, g_day;
static long g_start_sec;                /* 入睡时刻，当天的秒数 */
static double g_block[THRESHOLD_BLOCK];
static double g_threshold;
static double g_prev_sample;
static long g_sample_count;             /* 已输入的样本数 */
static int g_minute_moves;              /* 当前分钟的动作次数 */
static SleepItem g_items[MAX_ITEMS];
static int g_item_count;

static void add_item(long day_sec, int status)
{
    SleepItem *item;
    /* 最后一格留给结束项 */
    if (g_item_count >= MAX_ITEMS - 1) {
        return;
    }
    day_sec %= 24L * 3600L;
    item = &g_items[g_item_count++];
    item->hour = (unsigned char)(day_sec / 3600);
    item->min = (unsigned char)(day_sec / 60 % 60);
    item->sec = (unsigned char)(day_sec % 60);
    item->status = (unsigned char)status;
}

/* 一分钟结束：按动作次数定状态，状态变化处新起一项 */
static void close_minute(long minute_index)
{
    int status;
    if (g_minute_moves == 0) {
        status = STATUS_DEEP;
    } else if (g_minute_moves <= LIGHT_MAX_MOVES) {
        status = STATUS_LIGHT;
    } else {
        status = STATUS_WAKEUP;
    }
    if (g_item_count == 0) {
        add_item(g_start_sec, status);
    } else if (g_items[g_item_count - 1].status != status) {
        add_item(g_start_sec + minute_index * 60, status);
    }
    g_minute_moves = 0;
}

static double block_threshold(int count)
{
    double max_delta = 0;
    double threshold;
    int i;
    if (count < 2) {
        return DEFAULT_THRESHOLD;
    }
    for (i = 1; i < count; i++) {
        double delta = fabs(g_block[i] - g_block[i - 1]);
        if (delta > max_delta) {
            max_delta = delta;
        }
    }
    if (max_delta >= STILL_MAX_DELTA) {
        return 0;
    }
    threshold = max_delta * NOISE_FACTOR;
    if (threshold < MIN_THRESHOLD) {
        threshold = MIN_THRESHOLD;
    }
    if (threshold > MAX_THRESHOLD) {
        threshold = MAX_THRESHOLD;
    }
    return threshold;
}

JNIEXPORT void JNICALL
Java_com_sollenia_idream_sleep_SleepStatusJni_initSleepStatus(JNIEnv *env, jclass clazz)
{
    g_year = g_month = g_day = 0;
    g_start_sec = 0;
    memset(g_block, 0, sizeof(g_block));
    g_threshold = 0;
    g_prev_sample = 0;
    g_sample_count = 0;
    g_minute_moves = 0;
    memset(g_items, 0, sizeof(g_items));
    g_item_count = 0;
}

JNIEXPORT void JNICALL
Java_com_sollenia_idream_sleep_SleepStatusJni_setStartSleep(JNIEnv *env, jclass clazz, jint year,
        jchar month, jchar day, jchar hour, jchar min, jchar sec)
{
    g_year = year;
    g_month = month;
    g_day = day;
    g_start_sec = hour * 3600L + min * 60L + sec;
}

JNIEXPORT void JNICALL
Java_com_sollenia_idream_sleep_SleepStatusJni_putGSensorSampleForThreshold(JNIEnv *env, jclass clazz,
        jdouble sample, jint index)
{
    if (index >= 0 && index < THRESHOLD_BLOCK) {
        g_block[index] = sample;
    }
}

JNIEXPORT jdouble JNICALL
Java_com_sollenia_idream_sleep_SleepStatusJni_analysisThreshold(JNIEnv *env, jclass clazz,
        jchar last, jchar count)
{
    double threshold;
    int n = count > THRESHOLD_BLOCK ? THRESHOLD_BLOCK : count;
    if (g_threshold > 0) {
        return g_threshold;
    }
    threshold = block_threshold(n);
    if (last && threshold == 0) {
        /* 最后一块也不静置：用默认阈值 */
        threshold = DEFAULT_THRESHOLD;
    }
    g_threshold = threshold;
    return threshold;
}

JNIEXPORT void JNICALL
Java_com_sollenia_idream_sleep_SleepStatusJni_putGSensorSample(JNIEnv *env, jclass clazz, jdouble sample)
{
    double threshold = g_threshold > 0 ? g_threshold : DEFAULT_THRESHOLD;
    if (g_sample_count > 0 && fabs(sample - g_prev_sample) > threshold) {
        g_minute_moves++;
    }
    g_prev_sample = sample;
    g_sample_count++;
    if (g_sample_count % SAMPLES_PER_MIN == 0) {
        close_minute(g_sample_count / SAMPLES_PER_MIN - 1);
    }
}

JNIEXPORT void JNICALL
Java_com_sollenia_idream_sleep_SleepStatusJni_setEndSleep(JNIEnv *env, jclass clazz,
        jchar hour, jchar min, jchar sec)
{
    if (g_sample_count % SAMPLES_PER_MIN != 0) {
        close_minute(g_sample_count / SAMPLES_PER_MIN);
    }
    if (g_item_count == 0) {
        add_item(g_start_sec, STATUS_WAKEUP);
    }
    /* 结束项总有位置 */
    g_items[g_item_count].hour = (unsigned char)hour;
    g_items[g_item_count].min = (unsigned char)min;
    g_items[g_item_count].sec = (unsigned char)sec;
    g_items[g_item_count].status = STATUS_WAKEUP;
    g_item_count++;
}

static void put_int32(unsigned char *p, int value)
{
    p[0] = (unsigned char)(value & 0xFF);
    p[1] = (unsigned char)((value >> 8) & 0xFF);
    p[2] = (unsigned char)((value >> 16) & 0xFF);
    p[3] = (unsigned char)((value >> 24) & 0xFF);
}

JNIEXPORT jbyteArray JNICALL
Java_com_sollenia_idream_sleep_SleepStatusJni_getSleepHistory(JNIEnv *env, jclass clazz)
{
    unsigned char history[HISTORY_SIZE];
    jbyteArray result;
    int i;
    memset(history, 0, sizeof(history));
    put_int32(history, g_year);
    history[4] = (unsigned char)g_month;
    history[5] = (unsigned char)g_day;
    for (i = 0; i < g_item_count; i++) {
        unsigned char *p = history + HEADER_SIZE + i * ITEM_SIZE;
        p[0] = g_items[i].hour;
        p[1] = g_items[i].min;
        p[2] = g_items[i].sec;
        p[3] = g_items[i].status;
    }
    put_int32(history + HISTORY_SIZE - 8, 0);
    put_int32(history + HISTORY_SIZE - 4, g_item_count > 0 ? g_item_count - 1 : 0);
    result = (*env)->NewByteArray(env, HISTORY_SIZE);
    (*env)->SetByteArrayRegion(env, result, 0, HISTORY_SIZE, (const jbyte *)history);
    return result;
}
