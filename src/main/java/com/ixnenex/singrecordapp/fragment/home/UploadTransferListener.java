package com.ixnenex.singrecordapp.fragment.home;

import android.os.CountDownTimer;
import android.view.View;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.ixnenex.singrecordapp.R;
import com.ixnenex.singrecordapp.event.Marker;

import org.greenrobot.eventbus.EventBus;

/**
 * S3 transfer callback. The fragment field must be set before any state change arrives. Only
 * COMPLETED and FAILED are acted on.
 */
class UploadTransferListener  implements TransferListener {
    HomeTabFragment fragment;

    public void onError(int id, Exception e) {
        e.printStackTrace();
    }

    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

    }

    public void onStateChanged(int id, TransferState newState) {

        if (TransferState.COMPLETED == newState) {
            fragment.tvUploadMsg.setText(R.string.uploading_finish);
            // Posts a Marker event so other subscribers learn the transfer finished.
            EventBus.getDefault().post(new Marker());

            // Hide the upload bar one second after completion
            new CountDownTimer(1000, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    fragment.rlUpload.setVisibility(View.GONE);
                }
            }.start();

        } else if (TransferState.FAILED == newState) {
            fragment.tvUploadMsg.setText(R.string.somethings_wrong_happened);
        }
    }
}
