/*
 * Shows an image-matching verification screen in which the user must tap every correct option out
 * of six to pass, then reports the outcome as "1" (all right), "2" (four wrong answers) or "0"
 * (closed early). Questions come either from a JSON bank in a raw resource with bundled drawables,
 * or, when ad data is present, from an ad bean whose question and option images are PNG files
 * under its folder path. createContentView builds the fixed views first, then onLayoutReady reads
 * the intent, adds the title and calls initData, which picks the mode and starts the first round.
 * Each answer goes through onAnswerSelected, which counts right taps toward rightTotal or starts a
 * new round. The result callbacks are sent only when the intent asked for them.
 */
package com.jalnoren.plugin.verify.widgets;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnoren.api.ApiServices;
import com.jalnoren.app.App;
import com.jalnoren.analytics.AnalyticsTracker;
import com.jalnoren.bean.LocalADBean;
import com.jalnoren.bean.QBankBean;
import com.jalnoren.manager.NativeMessenger;
import com.jalnoren.plugin.JalnorenAdBridge;
import com.jalnoren.plugin.verify.R;
import com.jalnoren.plugin.verify.VerifyImages;
import com.jalnoren.plugin.verify.bean.Answer;
import com.jalnoren.plugin.verify.bean.QuestionBean;
import com.jalnoren.plugin.verify.bean.QuestionList;
import com.jalnoren.ui.BaseActivity;
import com.jalnoren.util.BitmapLoader;
import com.jalnoren.util.DeviceUtils;
import com.jalnoren.util.Logger;
import com.jalnoren.util.StreamUtils;
import com.jalnoren.download.ApiCallback;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 验证题目的 Activity。
 * <p>
 * 管理验证题目的展示、用户选择判定，并通过事件回调通知外部验证结果。
 */
public class VerifyActivity extends BaseActivity implements View.OnClickListener
        , AnswerOptionView.OnAnswerSelectedListener {

    /**
     * 日志 TAG
     */
    private final String logTag = this.getClass().getName();
    /**
     * Set false for one second after a refresh tap; it is only read by the refresh button's touch
     * listener to skip the press-down shrink.
     */
    private boolean clickable = true;
    /**
     * 当前界面的各个内容展示元素
     */
    /** 根布局 */
    private RelativeLayout rootLayout;
    /** 内容布局 */
    private RelativeLayout contentLayer;
    /** 背景图 */
    private RelativeLayout backgroundLayout;
    /** 关闭按钮 */
    private RelativeLayout closeButton;
    /**
     * 背景遮罩，点击后关闭本界面
     */
    private RelativeLayout backgroundMask;
    /**
     * True only when non-empty ad data was received; it picks file images over bundled drawables
     * and switches to false if ad questions fail to show.
     */
    private boolean adMode;
    /**
     * Parsed from adData in initData; stays null in local mode, but reportClick still uses its
     * click URL if it was set and the round later fell back to local questions.
     */
    private LocalADBean adBean;
    /**
     * Created once in createContentView and refilled on every round instead of being rebuilt.
     */
    private ImageView questionImage;
    /**
     * 答错的次数
     */
    private int wrongCount;
    /**
     * 答题正确的数量
     */
    private int answeredCount;
    /**
     * 正确答案的总数
     */
    private int rightTotal;
    /**
     * Index of the question shown last; randomIndexExcluding reads it to avoid repeating the same
     * question twice in a row.
     */
    private int currentIndex;
    /**
     * Only the most recent player is kept here; playSound releases it before starting another.
     */
    private MediaPlayer mediaPlayer;
    /*
    重试
     */
    private RelativeLayout refreshButton;
    /**
     * 问题列表（本地）
     */
    private String questionJson;
    /**
     * Empty until the first layoutOptions call adds six views; after that the same six views are
     * reused for every round.
     */
    private List<AnswerOptionView> optionViews;
    /**
     * 本次是否需要回调。默认false
     */
    private boolean callbackEnabled;
    /**
     * 验证类型
     */
    private int verifyKind;

    /**
     * Guards finishWithCallback so the "0" callback is sent at most once even if back, mask and
     * close are all triggered.
     */
    private boolean finished;
    /**
     * 标题图片
     */
    private ImageView titleView;
    /**
     * Raw JSON string from the ad bridge; when empty the screen stays in local mode.
     */
    private String adData;
    /**
     * Question list taken from adBean; loadBitmap indexes into it with the same currentIndex used
     * to pick the question.
     */
    private List<QBankBean> qbank;

    /**
     * Called on each wrong answer; in ad mode the event carries the ad id, otherwise an event with
     * no extra value is sent.
     */
    private void trackShowEvent() {
        if (adMode && adBean != null) {
            AnalyticsTracker.getInstance().sendEvent("77382891d49e47508c316ac4b2901d11", adBean.getAdId());
        } else {
            AnalyticsTracker.getInstance().sendEvent("77b4535c9d664a0d87df4e45a51046b9");
        }
    }

    /**
     * 调用初始化方法，开始加载一页数据。
     */
    private void startRound() {
        // Resets the right-tap count so a new round must be answered from scratch; wrongCount is
        // left as is.
        answeredCount = 0;
        // The refresh sound plays for every round, including the first one started from initData.
        playRefreshSound();
        if (!adMode) {
            // 显示本地弹框内容
            showQuestion();
        } else {
            // 显示广告弹框内容
            loadAdQuestion();
        }

    }

    private void addContentLayer() {
        // 把需要的布局加入根布局
        RelativeLayout.LayoutParams relativeParam
                = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayer = new RelativeLayout(this);
        contentLayer.setLayoutParams(relativeParam);
        applyDefaultLayout(contentLayer);

        rootLayout.addView(contentLayer);
    }

    private void addBackgroundMask() {
        // 背景遮罩
        backgroundMask = new RelativeLayout(this);
        RelativeLayout.LayoutParams relativeParamsMask = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        backgroundMask.setLayoutParams(relativeParamsMask);
        backgroundMask.setBackgroundColor(0xFF000000);
        backgroundMask.setAlpha(0.6f);
        backgroundMask.setOnClickListener(this);
        rootLayout.addView(backgroundMask);
    }

    /**
     * Shows one ad question, falling back to a local question when the ad bean is missing or
     * anything fails while showing it.
     */
    private void loadAdQuestion() {
        if (adBean != null) {
            qbank = adBean.getQbank();
            if (qbank != null && qbank.size() > 0) {
                int size = qbank.size();
                Logger.logErrorWithTag(logTag, "解锁 size =" + qbank.size());
                // The picked index serves both the question image (through loadBitmap) and the
                // bank entry below, so both come from the same QBankBean.
                currentIndex = randomIndexExcluding(size);
                QBankBean qBankBean = qbank.get(currentIndex);
                try {
                    showQuestionImage(currentIndex);
                    showBankQuestion(qBankBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, for example fewer than six option paths making layoutOptions
                    // read past the list, switches the screen to local mode for the rest of its
                    // life and shows a bundled question instead.
                    adMode = false;
                    showQuestion();
                }
            }
        } else {
            showQuestion();
        }
    }

    private void addBackgroundLayout() {
        // 背景图加入
        backgroundLayout = new RelativeLayout(this);
        layoutView(backgroundLayout, 1416, 952, 250, 103);

        backgroundLayout.setBackgroundResource(R.mipmap.bg_verify);
        // A click listener here makes the panel consume taps, so taps inside the panel do not fall
        // through to the mask beneath and close the screen.
        backgroundLayout.setOnClickListener(this);
        contentLayer.addView(backgroundLayout);
    }

    /**
     * 显示一次问题。包括显示的题目图片和六个答案选项
     */
    private void showQuestion() {
        // loadQuestion may return null when the bank is empty, in which case nothing on screen
        // changes.
        QuestionBean question = loadQuestion();
        if (null != question) {
            String qName = question.getqName();
            // The first character of the name is dropped and the rest is read as a 1-based number;
            // a name whose tail is "12" shows VerifyImages.drawables[11].
            showQuestionImage(Integer.parseInt(qName.substring(1, qName.length())) - 1);
            // 布局6个选项
            List<Answer> list = parseAnswers(question.getrImage());
            layoutOptions(list);
        }
    }

    private void addQuestionImage() {
        // 问题图片
        questionImage = new ImageView(this);
        layoutView(questionImage, 1024, 64, 428, 310);
        contentLayer.addView(questionImage);
    }

    /**
     * 弹框展示之后需要上报
     */
    private void reportExposure() {
        // Sent once from initData, before the first round; in ad mode an exposure URL, if present,
        // is also requested and its response ignored.
        if (!adMode) {
            // 弹框展示的统计
            AnalyticsTracker.getInstance().sendEvent("e068cf8fc4294894b93d03612e5b4995");

        } else {
            // 弹框展示的统计
            AnalyticsTracker.getInstance().sendEvent("0f3c161df8ed42f591c49b343713963d", adBean.getAdId());
            if (!TextUtils.isEmpty(adBean.getExposureUrl())) {
                ApiServices.getPlainApi().getUrlText(adBean.getExposureUrl()).enqueue(new ApiCallback<String>() {
                    @Override
                    protected void onSuccess(Call<String> call, Response<String> response) {

                    }

                    @Override
                    protected void onError(String message) {

                    }
                });
            }
        }
    }

    /**
     * 解析答案信息
     */
    private List<Answer> parseAnswers(String rImage) {
        // Each comma-separated entry is one right answer; like question names, its first character
        // is skipped and the rest is a 1-based index into drawables_op.
        String[] titleArr = rImage.split(",");
        List<Answer> answers = new ArrayList<>();
        for (String title : titleArr) {
            // An entry whose tail is "3" becomes index 2; a tail that is not a number throws
            // NumberFormatException.
            int index = Integer.parseInt(title.substring(1, title.length())) - 1;
            Answer answer = new Answer(true);
            answer.setIndex(index);
            answers.add(answer);
        }
        // rightTotal counts only these parsed right answers, set before padding, so
        // onCorrectAnswer needs exactly that many right taps to pass.
        rightTotal = answers.size();

        // With six or more entries the list is returned as parsed and unshuffled; layoutOptions
        // only uses the first six.
        if (answers.size() < 6) {
            answers = padAnswers(answers);
        }
        return answers;
    }

    /**
     * 答案不足6个时，用错误答案补齐6个
     */
    private List<Answer> padAnswers(List<Answer> answers) {
        // For two right answers, four wrong ones are added, making six, and the shuffle then
        // spreads the right ones over the grid.
        int total = 6 - answers.size();
        for (int i = 0; i < total; i++) {
            Answer answer = randomWrongAnswer(answers);
            answers.add(answer);
        }
        Collections.shuffle(answers);
        return answers;
    }

    /**
     * Builds the six options for an ad question from image names in the bank entry, each turned
     * into a file path under the ad folder.
     */
    private void showBankQuestion(QBankBean bean) {
        List<String> paths = new ArrayList<>();
        String qrimage = bean.getqRImage();
        String[] rightNames = new String[0];
        if (!TextUtils.isEmpty(qrimage)) {
            rightNames = qrimage.split(",");
        }
        // Right names are added to paths first, so the first rightTotal entries are the right
        // answers.
        rightTotal = rightNames.length;
        String qwimage = bean.getqWImage();
        String[] wrongNames = new String[0];
        if (!TextUtils.isEmpty(qwimage)) {
            wrongNames = qwimage.split(",");
        }
        // With qRImage "a,b" and qWImage "c,d,e,f" the paths are folder/a.png through
        // folder/f.png, and only a and b are marked right below.
        String folderPath = adBean.getFolderPath() + "/";
        for (String str : rightNames) {
            String path = folderPath + str + ".png";
            paths.add(path);
        }
        for (String str : wrongNames) {
            String path = folderPath + str + ".png";
            paths.add(path);
        }
        List<Answer> answers = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            // The flag is fixed before the shuffle, so shuffling moves each path together with its
            // right or wrong mark.
            Answer answer = new Answer(i < rightTotal);
            answer.setPath(paths.get(i));
            answers.add(answer);
        }
        Collections.shuffle(answers);
        layoutOptions(answers);
    }

    /**
     * Linear search by drawable index; used so padding never repeats an option already on screen.
     */
    private boolean containsIndex(List<Answer> answers, int index) {
        boolean contains = false;
        for (int i = 0; i < answers.size(); i++) {
            if (answers.get(i).getIndex() == index) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * 释放图片占用内存
     */
    private void recycleBitmaps() {
        // Ad options hold bitmaps decoded from files, so they are recycled; local options only
        // show resources, so their images are just cleared.
        Logger.logTest("verify:bitMapRecycle");
        if (adMode) {
            for (AnswerOptionView answerOptionView : optionViews) {
                answerOptionView.recycleBitmap();
            }
        } else {
            for (AnswerOptionView answerOptionView : optionViews) {
                answerOptionView.clearImage();
            }
        }

    }

    /**
     * 关闭按钮加入，点击后关闭本界面
     */
    private void addCloseButton() {
        // 关闭按钮
        closeButton = new RelativeLayout(this);
        closeButton.setBackgroundResource(R.mipmap.btn_close);
        layoutView(closeButton, 167, 167, 1557, 42);
        closeButton.setOnClickListener(this);
        closeButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The button shrinks to 80% while pressed; returning false lets the normal click
                // still reach onClick.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setScaleX(0.8f);
                    view.setScaleY(0.8f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.setScaleX(1);
                    view.setScaleY(1);
                }
                return false;
            }
        });

        contentLayer.addView(closeButton);
    }


    /**
     * Called once when all right answers are tapped, just before the "1" callback.
     */
    private void reportClick() {
        if (adMode && adBean != null) {
            // 弹框中的广告被点击
            AnalyticsTracker.getInstance().sendEvent("9dbc11acac62421ca6a03e3f18e3b538", adBean.getAdId());
        } else {
            // 弹框中的广告被点击
            AnalyticsTracker.getInstance().sendEvent("8bbe52b7e22543ba9b0e62b0de579e7f");
        }
        // Requested whenever adBean exists: in ad mode, and also when its questions fell back to
        // local ones.
        if (adBean != null && !TextUtils.isEmpty(adBean.getClickUrl())) {
            ApiServices.getPlainApi().getUrlText(adBean.getClickUrl()).enqueue(new ApiCallback<String>() {
                @Override
                protected void onSuccess(Call<String> call, Response<String> response) {

                }

                @Override
                protected void onError(String message) {

                }
            });
        }
    }

    private void onSetupComplete() {
    }

    /**
     * 加载问题信息，并且随机选择一道题
     */
    private QuestionBean loadQuestion() {
        // The raw JSON is read once and cached in questionJson, but it is parsed again by Gson on
        // every call.
        if (TextUtils.isEmpty(questionJson)) {
            questionJson = readQuestionData();
        }

        QuestionList list = new Gson().fromJson(questionJson, QuestionList.class);
        List<QuestionBean> qbank = list.getQbank();

        // 随机产生一个题目
        QuestionBean bean = null;
        // pickQuestion is only called with a non-empty list, since randomIndexExcluding cannot
        // draw from zero items.
        if (qbank.size() > 0) {
            bean = pickQuestion(qbank);
        }
        return bean;
    }

    /**
     * 展示问题图片，并播放缩放动画
     */
    private void showQuestionImage(int index) {
        // In ad mode the index is into the ad bank, in local mode it is into
        // VerifyImages.drawables, so callers must pass an index of the matching kind.
        if (adMode) {
            Bitmap bitmap = loadBitmap(index);
            questionImage.setImageBitmap(bitmap);
        } else {
            questionImage.setImageResource(VerifyImages.drawables[index]);
        }
        // Grows from 10% to 110% about the view centre in 150 ms; fillAfter is not set, so the
        // view returns to normal size when the animation ends.
        ScaleAnimation animation = new ScaleAnimation(0.1f, 1.1f, 0.1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        questionImage.startAnimation(animation);
    }


    /**
     * 锁定点击动作
     */
    private void lockClickTemporarily(final View view) {
        // Blocks further presses on the given view and clears the clickable flag for 1000 ms,
        // after which a posted task restores both.
        Logger.logError("delayClick");
        clickable = false;
        view.setClickable(false);
        DeviceUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickable = true;
                view.setClickable(true);
            }
        }, 1000);
    }

    /**
     * 在界面上按 2 行 3 列布局答案选项。使用AnswerOptionView类实现。
     */
    private void layoutOptions(List<Answer> answers) {
        int index = 0;

        // The loops fill six cells in row order, so answers must hold at least six entries or get
        // throws.
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 3; col++) {
                // 再次进入答题页面需要复用 View
                if (optionViews.size() == 6) {
                    if (adMode) {
                        // A FinishCallbackImpl is passed with each image load; if the option view
                        // invokes it, the screen closes with the "0" callback.
                        optionViews.get(index).loadImage(answers.get(index).getPath(), new FinishCallbackImpl());
                    } else {
                        optionViews.get(index).setImageWithResource(VerifyImages.drawables_op[answers.get(index).getIndex()]);
                    }
                    optionViews.get(index).show();
                    // The right flag must be updated on reuse too, because the same view may hold
                    // a right answer in one round and a wrong one in the next.
                    optionViews.get(index).setIsRight(answers.get(index).isRight());
                } else {
                    AnswerOptionView nextOption = new AnswerOptionView(this);
                    nextOption.setIsRight(answers.get(index).isRight());
                    if (adMode) {
                        nextOption.loadImage(answers.get(index).getPath(), new FinishCallbackImpl());
                    } else {
                        nextOption.setImageWithResource(VerifyImages.drawables_op[answers.get(index).getIndex()]);
                    }
                    nextOption.setSelectCallback(this);
                    // The last two arguments step by 401 per column (431, 832, 1233) and by 320
                    // per row (416, 736).
                    layoutView(nextOption, 256, 256, col * 256 + 431 + col * 145, row * 256 + 416 + row * 64);
                    optionViews.add(nextOption);
                    contentLayer.addView(nextOption);
                }
                index++;
            }
        }
    }

    private void addRefreshButton() {
        // 重试按钮
        refreshButton = new RelativeLayout(this);
        refreshButton.setBackgroundResource(R.mipmap.btn_refresh);
        layoutView(refreshButton, 86, 87, 1510, 298);
        refreshButton.setOnClickListener(this);
        refreshButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Shrinks only while not locked, but the release below always starts a new round
                // and relocks the button.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Logger.logError("ACTION_DOWN");
                    if (clickable) {
                        view.setScaleX(0.8f);
                        view.setScaleY(0.8f);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Logger.logError("ACTION_UP");
                    // 重试一次
                    view.setScaleX(1);
                    view.setScaleY(1);
                    // The actual refresh happens here on release; onClick for this button only
                    // logs.
                    resetOptionsAfterDelay();

                    lockClickTemporarily(view);
                }
                // Returning false keeps the default touch handling, so the click still reaches
                // onClick.
                return false;
            }
        });
        contentLayer.addView(refreshButton);

    }

    /**
     * 随机产生一个与 answers 中所有元素均不相同的 Answer 实例，并且设置为错误答案。
     */
    private Answer randomWrongAnswer(List<Answer> answers) {
        // 随机一个 index，且该 index 不与 answers 中任意一个相同
        int index = new Random().nextInt(VerifyImages.drawables_op.length);
        // The loop ends only while drawables_op has more entries than answers; with two right
        // answers it must find one of the indexes not yet used.
        while (containsIndex(answers, index)) {
            // 随机产生一个不重复的数字
            index = new Random().nextInt(VerifyImages.drawables_op.length);
        }

        // 使用该 index 实例化一个 Answer，并设置为错误答案。
        Answer wrongAnswer = new Answer(false);
        wrongAnswer.setIndex(index);
        return wrongAnswer;
    }

    /**
     * 根据本次验证类型显示标题图片
     */
    private void showTitle(int kind) {
        // 标题
        if (kind == 1) {
            // Kinds 1 and 2 share one size and place; kind 3 uses a wider, shorter area. Any other
            // kind, such as the default 0, adds the title view with no image.
            titleView.setImageResource((R.mipmap.title1));
            layoutView(titleView, 410, 123, 750, 138);

        } else if (kind == 2) {
            titleView.setImageResource((R.mipmap.title2));
            layoutView(titleView, 410, 123, 750, 138);

        } else if (kind == 3) {
            titleView.setImageResource((R.mipmap.title3));
            layoutView(titleView, 1240, 60, 310, 170);

        }

        // titleView was created in createContentView; it is added here, after the content views,
        // so it is drawn above them.
        contentLayer.addView(titleView);
    }

    /**
     * 未完成验证就关闭界面时，回调 "0"
     */
    private void reportCallbackCancelled() {
        // Sent only when the intent's fromKind was "1"; the same flag gates the "1" and "2"
        // callbacks.
        if (callbackEnabled) {
            NativeMessenger.postMessageWithKey("VERIFY_CALLBACK", "GLOBAL_VERIFY_CALLBACK", "0");
        }
    }

    /**
     * 解析并加载本地文件中的Bitmap图片
     */
    private Bitmap loadBitmap(int index) {
        // The question image name comes from the bank entry, and the file is read as a sampled
        // bitmap from the ad folder.
        QBankBean qBankBean = qbank.get(index);
        String filePath = adBean.getFolderPath() + "/" + qBankBean.getqNameImage() + ".png";
        Logger.logErrorWithTag(logTag, filePath);
        return BitmapLoader.decodeSampledFile(filePath);
    }

    /**
     * 随机选取一个问题
     *
     * @param qbank 从中选取问题的题库。
     */
    private QuestionBean pickQuestion(List<QuestionBean> qbank) {
        // Returns a fresh bean holding only the picked question's name and right-answer list, and
        // records the pick in currentIndex.
        QuestionBean bean = new QuestionBean();
        // 随机一个问题
        currentIndex = randomIndexExcluding(qbank.size());

        if (qbank.size() > 0) {
            if (qbank.size() > currentIndex) {
                bean.setqName(qbank.get(currentIndex).getqName());
                bean.setrImage(qbank.get(currentIndex).getrImage());
            }
        }
        return bean;
    }

    /**
     * 全部答对时，回调 "1"
     */
    private void reportCallbackCorrect() {
        if (callbackEnabled) {
            NativeMessenger.postMessageWithKey("VERIFY_CALLBACK", "GLOBAL_VERIFY_CALLBACK", "1");
        }
    }


    /**
     * 播放提示音。使用MediaPlayer类实现播放。
     */
    private void playSound(int sound) {
        if (null != mediaPlayer) {
            // Releasing before replacing keeps at most one player held by this field; one still
            // playing is dropped and stopped.
            mediaPlayer.release();
        }
        // Created from the application context, so playback is not tied to this activity's
        // lifetime.
        mediaPlayer = MediaPlayer.create(App.getInstance().context, sound);
        // Released when the sound ends, so a sound played as the screen closes is heard out.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
                // Clears the field only if no newer player has replaced this one, so a later sound
                // is not lost.
                if (mediaPlayer == player) {
                    mediaPlayer = null;
                }
            }
        });
        mediaPlayer.start();
    }

    /**
     * 答错次数达到上限时，回调 "2"
     */
    private void reportCallbackFailed() {
        if (callbackEnabled) {
            NativeMessenger.postMessageWithKey("VERIFY_CALLBACK", "GLOBAL_VERIFY_CALLBACK", "2");
        }
    }

    private void playCloseSound() {
        playSound(R.raw.unlock_click);
    }

    private void onCorrectAnswer() {
        // answeredCount goes back to 0 on each wrong tap or new round, so right taps only count
        // within one round.
        answeredCount++;
        if (answeredCount == rightTotal) {
            Logger.logErrorWithTag(logTag, "全选对了");
            reportClick();
            reportCallbackCorrect();
            // 解锁结束，关闭本界面
            setResult(1);
            // finished is not set here, so a later back press could still send "0" if the activity
            // has not yet gone.
            closeActivity();
        }
    }

    private void playRefreshSound() {
        playSound(R.raw.unlock_refresh);
    }

    private void onWrongAnswer() {
        // Sends the wrong-answer event before the count changes, once per wrong tap.
        trackShowEvent();
        wrongCount++;
        answeredCount = 0;
        // The fourth wrong answer across all rounds sends "2" and closes. wrongCount is never
        // reset.
        if (wrongCount == 4) {
            // 答错 4 次，回调并关闭
            reportCallbackFailed();
            closeActivity();
        } else {
            // 答错了，重置界面
            resetOptionsAfterDelay();
        }
    }

    private void playRightSound() {
        playSound(R.raw.unlock_right);
    }

    /**
     * Starts the next round right away, then disables option taps for one second so a quick tap
     * cannot land on the new layout.
     */
    private void resetOptionsAfterDelay() {
        startRound();
        for (int i = 0; i < optionViews.size(); i++) {
            optionViews.get(i).setClickEnabled(false);
        }
        DeviceUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 一秒之后，就可以点击了
                for (int i = 0; i < optionViews.size(); i++) {
                    optionViews.get(i).setClickEnabled(true);
                }
            }
        }, 1000);


    }

    /**
     * 读取题库信息
     */
    private String readQuestionData() {
        // Reads the raw resource as UTF-8, joining lines without separators, and returns "" if
        // reading fails.
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            is = App.getInstance().context.getResources().openRawResource(R.raw.data);
            isr = new InputStreamReader(is, "UTF-8");
            reader = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();
            String line = "";
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            Logger.logError(builder.toString());
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // All three readers are closed quietly in reverse order of opening, even when an
            // exception was caught.
            StreamUtils.closeQuietly(reader);
            StreamUtils.closeQuietly(isr);
            StreamUtils.closeQuietly(is);
        }
        return "";
    }

    /**
     * 播放提示音。使用MediaPlayer类实现播放。
     */
    private void playWrongSound() {
        playSound(R.raw.unlock_wrong);
    }

    /**
     * 随机一个数，但是不包含已有的某个数
     */
    private int randomIndexExcluding(int count) {
        int index = new Random().nextInt(count);
        // Redraws until the result differs from the previous pick. Because currentIndex starts at
        // 0, the first pick is never 0. A single question can only be picked again.
        while (count > 1 && currentIndex == index) {
            // 随机产生一个不重复的数字
            index = new Random().nextInt(count);
        }
        return index;
    }

    /**
     * 全局数据的初始化
     */
    private void initData() {
        // Kept across calls so the option views created earlier are reused.
        if (null == optionViews) {
            optionViews = new ArrayList<>();
        }
        if (!TextUtils.isEmpty(adData)) {
            adMode = true;
            Logger.logErrorWithTag(logTag, "解锁 获取数据 ＝ " + adData);
            adBean = new Gson().fromJson(adData, LocalADBean.class);
        }
        // Exposure is reported before the first round; in ad mode it needs adBean from the line
        // above.
        reportExposure();
        startRound();
    }

    private void initImageView() {
        titleView = new ImageView(this);
    }

    /**
     * 验证结束后，播放退出的动画。
     */
    private void closeActivity() {
        // 结束了当前界面
        finish();
        // 淡入淡出动画
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 创建界面上显示内容的View。这个View被设置为这个Activity的根布局。
     */
    @Override
    protected View createContentView() {

        // Views are added in order: the mask first so it lies beneath, then the content layer over
        // it, then the panel, buttons and question image inside the content layer.
        rootLayout = new RelativeLayout(this);

        // 背景遮罩
        addBackgroundMask();

        // 内容布局
        addContentLayer();

        // 背景图和按钮
        addBackgroundLayout();
        addRefreshButton();
        addCloseButton();

        // 图片设置
        initImageView();
        addQuestionImage();


        onSetupComplete();
        return rootLayout;
    }

    // 当一个选项被选中的时候调用
    @Override
    public void onAnswerSelected(boolean isRight) {
        Logger.logErrorWithTag(logTag, "isRight = " + isRight);
        // Counting runs before the sound, so on the last right answer or the fourth wrong one the
        // sound starts as the screen is closing.
        if (isRight) {
            onCorrectAnswer();
            playRightSound();
        } else {
            onWrongAnswer();
            playWrongSound();
        }
    }

    @Override
    protected void onLayoutReady() {
        Intent intent = getIntent();
        // Selects the title image; a missing extra gives 0, which shows no title image.
        verifyKind = intent.getIntExtra("kind", 0);

        // fromKind = 1 时需要回调
        String fromKind = intent.getStringExtra("fromKind");
        // Only the string "1" enables the callbacks; any other value or a missing extra leaves
        // them off.
        if ("1".equals(fromKind)) {
            callbackEnabled = true;
        }

        showTitle(verifyKind);
        // 获取广告数据
        this.adData = JalnorenAdBridge.getADData2(9);
        initData();
        // The default result is 0; only a fully correct round changes it to 1.
        setResult(0);
    }

    public void finishWithCallback() {
        // Sends "0" at most once, yet always closes the screen.
        if (!finished) {
            finished = true;
            reportCallbackCancelled();
        }
        closeActivity();
    }

    /**
     * 当其它地方有结果返回的时候，此方法调用。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // 当点击返回键的时候，此方法调用
        finishWithCallback();
    }

    @Override
    public void onClick(View view) {
        // 当界面上的按钮点击的时候调用
        if ((view == backgroundMask)) {
            Logger.logErrorWithTag(logTag, "点击幕布");
            finishWithCallback();
        } else if (view == backgroundLayout) {
            Logger.logError("mBgLayout");
        } else if (view == closeButton) {
            Logger.logError("mCloseBtn");
            // The close sound keeps playing after finish, because its player is created on the
            // application context and released on completion.
            playCloseSound();
            finishWithCallback();
        } else if (view == refreshButton) {
            Logger.logError("mRefreshBtn");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Activity退出的时候被调用，释放图片并清空根布局。
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first, then the option images are released and the root layout
        // emptied; rootLayout is nulled so views are not held after this.
        recycleBitmaps();

        rootLayout.removeAllViews();
        rootLayout = null;
    }

    /**
     * Called by option views when their image load finishes; this screen's implementation closes
     * the screen.
     */
    public interface OnFinishedListener {
        void onFinished();
    }

    /**
     * 选项图片加载回调，触发关闭本界面
     */
    class FinishCallbackImpl implements OnFinishedListener {

        @Override
        public void onFinished() {
            // Closing goes through finishWithCallback, so "0" is sent if callbacks are on and it
            // was not already sent.
            finishWithCallback();
        }

    }
}
