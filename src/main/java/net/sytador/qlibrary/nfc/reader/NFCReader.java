/*
 * Acts as the NFC reader-mode callback that talks to a card over IsoDep: it selects the card
 * application, reads the card's data, answers with a check result, and can later send a redeem
 * result over the same connection. One shared instance holds the current IsoDep and a weakly held
 * listener. The caller must set the callback before a tag arrives, and may call sendRedeemResult
 * only while the tag from the last onTagDiscovered is still connected. I/O failures and unexpected
 * status words are reported through the listener's onError rather than thrown.
 */
package net.sytador.qlibrary.nfc.reader;

import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;

import net.sytador.qlibrary.nfc.Qoo10NFC;
import net.sytador.qlibrary.nfc.data.ReturnData;

public class NFCReader implements NfcAdapter.ReaderCallback {
    private static final String TAG = "Qoo10CardReader";
    private static NFCReader _sCardReader;
    private IsoDep mIsoDep;
    /**
     * Held weakly so this long-lived singleton does not keep the listener alive. Each use checks
     * both the reference and its target for null, and a cleared listener simply gets no calls.
     */
    private WeakReference<NFCCardReadCallback> mCallback;

    private Qoo10NFC.Type mCurrentReaderType;

    private NFCReader() {
    }

    /**
     * Creates the instance lazily and checks again inside the lock, so two threads cannot each
     * create one.
     */
    public static NFCReader getInstance() {
        if (_sCardReader == null) {
            synchronized (NFCReader.class) {
                if (_sCardReader == null) {
                    _sCardReader = new NFCReader();
                }
            }
        }
        return _sCardReader;
    }

    public void setCallback(NFCCardReadCallback cb) {
        mCallback = new WeakReference<>(cb);
    }

    public void setReaderType(Qoo10NFC.Type readerType) {
        mCurrentReaderType = readerType;
    }

    public Qoo10NFC.Type getReaderType() {
        return mCurrentReaderType;
    }

    public interface NFCCardReadCallback {
        void onReceivedInfo(String info);

        void onSuccessReturnData(String result);

        void onError(Qoo10NFC.Erorr.Reader eroorType, String errorMsg);
    }

    @Override
    public void onTagDiscovered(Tag tag) {
        Log.i(TAG, "New tag discovered");

        // Kept in a field after this method returns because sendRedeemResult reuses the same open
        // connection. Tags without IsoDep support are ignored and no callback is made.
        mIsoDep = IsoDep.get(tag);
        if (mIsoDep == null) {
            return;
        }
        try {
            mIsoDep.connect();
            Log.i(TAG, "Requesting remote AID: " + Qoo10NFC.CARD_AID);
            byte[] command = Qoo10NFC.BuildSelectData(Qoo10NFC.SELECT_ETICKET_CODE_HEADER, Qoo10NFC.CARD_AID);

            Log.i(TAG, "Sending: " + Qoo10NFC.ByteArrayToHexString(command));
            byte[] result = mIsoDep.transceive(command);

            int resultLength = result.length;
            // The last two bytes of the response are the status word. Everything before them is
            // the payload, which is decoded as UTF-8 into the card data.
            byte[] statusWord = {result[resultLength - 2], result[resultLength - 1]};
            byte[] payload = Arrays.copyOf(result, resultLength - 2);
            if (Arrays.equals(Qoo10NFC.SELECT_OK_SW, statusWord)) {
                String cardData = new String(payload, "UTF-8");
                Log.i(TAG, "Received: " + new String(payload, "UTF-8"));

                if (mCallback != null && mCallback.get() != null) {
                    mCallback.get().onReceivedInfo(cardData);
                }

                Gson gson = new Gson();
                ReturnData returnData = new ReturnData();
                returnData.data = cardData;
                // An empty payload is still answered, with CHECK_FAILD_CODE, while any non-empty
                // payload gets CHECK_SUCCESS_CODE, so the card learns whether the read produced
                // data.
                if (TextUtils.isEmpty(cardData)) {
                    returnData.returnCode = Qoo10NFC.CHECK_FAILD_CODE;
                    returnData.message = "읽어온 코드가 유효하지 않음";
                } else {
                    returnData.returnCode = Qoo10NFC.CHECK_SUCCESS_CODE;
                    returnData.message = "읽어온 코드가 유효";
                }

                String json = gson.toJson(returnData);
                // Sends "QE000" followed by the JSON of returnData, which holds the data read, the
                // code and the message.
                byte[] ds = Qoo10NFC.BuildReturnData(Qoo10NFC.Type.ETICKET, Qoo10NFC.EticketCommand.CODE_CHECK_RETURN, json);
                byte[] stampResult = mIsoDep.transceive(ds);

                // Here the status comes from the first two bytes of the card's reply, and they
                // must equal RETURN_OK_SW for the check to count as accepted.
                byte[] stampByte = {stampResult[0], stampResult[1]};
                if (Arrays.equals(Qoo10NFC.RETURN_OK_SW, stampByte)) {
                    // 이렇게 나오면 성공
                    if (mCallback != null && mCallback.get() != null) {
                        mCallback.get().onSuccessReturnData(Qoo10NFC.EticketCommand.CODE_CHECK_RETURN);
                    }
                    Log.i(TAG, "이티켓 코드 인증처리 해라!!");

                } else {
                    if (mCallback != null && mCallback.get() != null) {
                        mCallback.get().onError(Qoo10NFC.Erorr.Reader.FAILD_CHECK_ETICKET, "Code Check Return 실패");
                    }
                    Log.i(TAG, "이티켓 코드 인증처리 하지마라!!");
                }

            } else {
                if (mCallback != null && mCallback.get() != null) {
                    mCallback.get().onError(Qoo10NFC.Erorr.Reader.FAILD_SELECT_INFO, "Select Info 실패");
                }
            }

        } catch (IOException e) {
            // Any IOException from connect or from either transceive ends here, and the listener
            // receives EXCEPTION_IO with the exception's message.
            Log.e(TAG, "Error communicating with card: " + e.toString());

            if (mCallback != null && mCallback.get() != null) {
                mCallback.get().onError(Qoo10NFC.Erorr.Reader.EXCEPTION_IO, e.getMessage());
            }
        }
    }

    /**
     * Sends the redeem outcome chosen by the caller to the card still connected from
     * onTagDiscovered, with orderNum as the data and checkResult as the return code. Without such
     * a connection it reports EXCEPTION_IO and sends nothing. Success is only logged, while a
     * non-matching reply or an IOException is reported through onError.
     */
    public void sendRedeemResult(String orderNum, String checkResult, String message) {
        if (mIsoDep == null || !mIsoDep.isConnected()) {
            if (mCallback != null && mCallback.get() != null) {
                mCallback.get().onError(Qoo10NFC.Erorr.Reader.EXCEPTION_IO, "NFC 연결 끊김");
            }
            return;
        }

        try {
            ReturnData returnData = new ReturnData();
            returnData.data = orderNum;
            returnData.returnCode = checkResult;
            returnData.message = message;

            Gson gson = new Gson();
            String json = gson.toJson(returnData);
            byte[] ds = Qoo10NFC.BuildReturnData(Qoo10NFC.Type.ETICKET, Qoo10NFC.EticketCommand.CODE_REDEEM_RETURN, json);
            byte[] stampResult = mIsoDep.transceive(ds);

            // A reply whose first two bytes differ from RETURN_OK_SW is treated as a failed
            // redeem.
            byte[] stampByte = {stampResult[0], stampResult[1]};
            if (Arrays.equals(Qoo10NFC.RETURN_OK_SW, stampByte)) {
                // 이렇게 나오면 성공
                Log.i(TAG, "이티켓 코드 인증 처리 전달 완료");
            } else {
                Log.i(TAG, "이티켓 코드 인증 처리 전달 실패");

                if (mCallback != null && mCallback.get() != null) {
                    mCallback.get().onError(Qoo10NFC.Erorr.Reader.FAILD_REDEEM_ETICKET, "Code Redeem Return 실패");
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Error communicating with card: " + e.toString());

            if (mCallback != null && mCallback.get() != null) {
                mCallback.get().onError(Qoo10NFC.Erorr.Reader.EXCEPTION_IO, e.getMessage());
            }
        }
    }
}
