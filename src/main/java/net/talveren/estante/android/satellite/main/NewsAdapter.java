/*
 * Shows notices as list rows, each with a reformatted date and the title, and also acts as the
 * list's item-click listener. Clicks pass through a DisableHandler: a click is handled only while
 * the handler is not disabled, and handling it disables the handler before forwarding to the
 * wrapped listener, so later taps are dropped until it is enabled again. Dates are parsed as
 * year-month-day with a time and printed as year.month.day.
 */
package net.talveren.estante.android.satellite.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.api.notice.NoticeData;
import net.talveren.estante.android.satellite.util.DisableHandler;
import net.talveren.estante.android.satellite.util.LogUtil;

/** お知らせリストのアダプタ */
public class NewsAdapter extends ArrayAdapter<NoticeData>
                            implements AdapterView.OnItemClickListener {

    /** LayoutInflater */
    protected LayoutInflater mInflater;
    /** ダブルタップ無効化ハンドラ */
    protected DisableHandler mDisableHandler;
    /** リスナーへの参照 */
    protected AdapterView.OnItemClickListener mItemClickListener;
    /** 日付フォーマッタ */
    protected final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * コンストラクタ。
     * @param context コンテキスト
     * @param resId レイアウトのリソースID
     * @param objects 表示するオブジェクトの一覧
     * @param disHandler ダブルタップ無効化ハンドラ
     * @param listener クリックリスナー
     */
    public NewsAdapter(Context context, int resId,
                              List<NoticeData> objects,
                              DisableHandler disHandler,
                              AdapterView.OnItemClickListener listener) {
        super(context, resId, objects);

        mInflater = LayoutInflater.from(context);
        mDisableHandler = disHandler;
        mItemClickListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // viewがnullでなければ、使いまわす
        if(convertView == null) {
            // viewがnullなら新たにviewを作成する
            convertView = mInflater.inflate(R.layout.news_list_item, parent, false);

            // ViewHolderの生成＆データを入れる
            holder = new ViewHolder();
            holder.mTextViewDatetime = (TextView) convertView.findViewById(R.id.news_datetime);
            holder.mTextViewTitle = (TextView) convertView.findViewById(R.id.news_title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 表示内容を変える
        NoticeData item = getItem(position);
        // For a null item the row keeps whatever text a recycled view had.
        if (item != null) {
            holder.mTextViewDatetime.setText(getFormattedDateString(item.datetime));
            holder.mTextViewTitle.setText(item.title);
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The handler is disabled before forwarding, so a second tap arriving while the first is
        // being handled is ignored.
        if( !mDisableHandler.isDisabled() ) { // ガード
            mDisableHandler.setDisabled();
            // Even with no listener set, a click still disables the handler.
            if( mItemClickListener != null )
                mItemClickListener.onItemClick(parent, view, position, id);
        }
    }

    private static class ViewHolder {
        public TextView mTextViewDatetime;
        public TextView mTextViewTitle;
    }

    @SuppressLint("DefaultLocale")
    /**
     * YYYY.MM.DD形式の文字列を取得する
     * @param dateString 日付文字列
     * @return フォーマット後文字列
     */
    protected String getFormattedDateString(String dateString) {
        Date date;
        try {
            date = mDateFormat.parse(dateString);
        } catch (ParseException e) {
            LogUtil.e(e);
            // Text that does not parse is shown as this placeholder instead of throwing.
            return "????.??.??";
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        String result = "";
        if (calendar != null) {
            // Calendar.MONTH counts from 0, hence the +1: month 0 prints as 01. Parsing and
            // reading both use the default time zone, so the printed day matches the parsed text.
            result = String.format("%04d.%02d.%02d"
                    , calendar.get(Calendar.YEAR)
                    , calendar.get(Calendar.MONTH) + 1
                    , calendar.get(Calendar.DAY_OF_MONTH));
        }

        return result;
    }
}
