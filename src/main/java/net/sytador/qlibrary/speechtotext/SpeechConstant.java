/*
 * Shared speech constants: STATE values drive SpeechInfoView.setStateText and listener results,
 * and CALL_BACK pairs each name with a numeric code from 1001 to 1003.
 */
package net.sytador.qlibrary.speechtotext;

public class SpeechConstant {
    public enum STATE {
        READY, FAIL, SUCCESS
    }

    enum CALL_BACK {
        SPEECH(1001),
        SPEECH_FAIL(1002),
        SPEECH_SUCCESS(1003);

        int number;

        CALL_BACK(int _number) {
            this.number = _number;
        }

        public int getNumber() {
            return this.number;
        }
    }
}
