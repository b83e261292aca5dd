/*
 * Shows one BlogDay as a card page, taken from the fragment arguments when the fragment is
 * created. Tapping the card root, unless FastClickUtil reports a too-quick repeat, converts the
 * BlogDay into a Message and opens the detail screen with it.
 */
package cc.brabetia.ribao.chsn.ui.fragments;

import android.os.Bundle;
import android.view.View;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.bean.BlogDay;
import cc.brabetia.ribao.chsn.bean.Message;
import cc.brabetia.ribao.chsn.presenter.FragmentPresenterImpl;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.IntentUtil;
import cc.brabetia.ribao.chsn.utils.LogUtil;
import cc.brabetia.ribao.chsn.views.LargeItemView;

public class LargeItemFragment extends FragmentPresenterImpl<LargeItemView> implements View.OnClickListener {


    private BlogDay blogDay;

    /**
     * blogDay must not be null, since its title is logged before it is stored under "blog".
     */
    public static LargeItemFragment newInstance(BlogDay blogDay) {
        LogUtil.d("LargeItemFragment newInstance" + blogDay.getTitle());
        Bundle bundle = new Bundle();
        bundle.putParcelable("blog", blogDay);
        LargeItemFragment fragment = new LargeItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void created(Bundle savedInstance) {
        super.created(savedInstance);
        // Reads back the parcel stored by newInstance and hands it to the view for display.
        blogDay = getArguments().getParcelable("blog");
        mView.fetchData(blogDay);
    }


    @Override
    public void onClick(View v) {
        // Taps that FastClickUtil flags as too quick are ignored, so repeated taps do not open the
        // detail screen twice.
        if (!FastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.card_root:
                    openDetail();
                    break;
                default:
                    break;
            }
        }
    }

    private void openDetail() {
        IntentUtil.openDetail(getContext(), toMessage(blogDay), 1);
    }

    /**
     * The URL is carried in the summary field and the source in top_name; a null BlogDay gives
     * null.
     */
    private Message toMessage(BlogDay blogDay) {
        if (blogDay == null) return null;
        Message message = new Message();
        message.setMsgid(blogDay.getMsgid());
        message.setChannelid(blogDay.getChannelid());
        message.setSummary(blogDay.getUrl());
        message.setTitle(blogDay.getTitle());
        message.setDescription(blogDay.getDescription());
        message.setImages(blogDay.getImages());
        message.setDocid(blogDay.getDocid());
        message.setAuthor(blogDay.getAuthor());
        message.setTop_name(blogDay.getSource());
        message.setTags(blogDay.getTags());
        message.setAuthor(blogDay.getAuthor());
        message.setSendtime(blogDay.getSendtime());
        return message;
    }

}
