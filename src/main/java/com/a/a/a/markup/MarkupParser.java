/*
 * Converts input text and an optional add-on suffix into an int token array. Plain characters keep
 * their char values, and markers at or above GS1_BASE or CONTROL_BASE stand for escapes,
 * application-identifier boundaries and separators. load chooses the builder from the config:
 * buildCodes for plain data, or buildGs1Codes followed by insertFnc1Codes for data written as
 * "(nn)" groups or "~ai" escapes. Every recognised '~' escape is handed with its position to the
 * MarkupEmitter created by that load. The add-on length that load stores in the shared
 * MarkupConfig is what setCodes later uses to split an encoded array, so setCodes must follow the
 * load it belongs to.
 */
package com.a.a.a.markup;

import com.alvotec.core.segment.SegmentList;

public class MarkupParser {
    public static final int CODE_TAG_6A = 0x2a0800;
    public static final int STRUCTURED_APPEND = 0x2a1000;
    public static final int STRUCTURED_APPEND_ID = 0x2a1001;
    public static final int RP_CODE = 0x2a2000;
    public static final int M5_CODE = 0x2a2001;
    public static final int M6_CODE = 0x2a2002;
    public static final int HIGH_BASE = 0x400000;
    public static final int HIGH_PLUS = 0x400100;
    public static final int HIGH_MAX = 0x4001ff;
    private static final int TOKEN_LENGTH = 10, SHORT_LENGTH = 6, OCTET_LENGTH = 8, LONG_LENGTH = 11, EIGHT_LENGTH = 8, TRIPLE_LENGTH = 3;
    private static final String EIGHT_CHAR_TAG_B, EIGHT_CHAR_TAG_A, SIX_CHAR_TAG, SEPARATOR;
    private static final char TILDE_CHAR = '~';
    /**
     * Fixed capacity of every scratch buffer; input producing more than 8000 output values makes
     * the builders throw ArrayIndexOutOfBoundsException.
     */
    public static final int BUFFER_SIZE = 8000, GS1_BASE = 0x1a0000;
    /**
     * The low digit of each AI_LENGTH marker equals the number of identifier digits that follow
     * it, e.g. AI_LENGTH_4 = 0x1a0104 heads a four-digit identifier.
     */
    public static final int AI_LENGTH_2 = 0x1a0102, AI_LENGTH_3 = 0x1a0103, AI_LENGTH_4 = 0x1a0104, AI_LENGTH_5 = 0x1a0105, AI_LENGTH_6 = 0x1a0106, AI_LENGTH_7 = 0x1a0107;
    /**
     * Everything from CONTROL_BASE (0x2a0000) upward is dropped by removeControlCodes, while the
     * 0x1a.... GS1 markers lie below that bound and are kept.
     */
    public static final int FNC1_CODE = 0x1a0120, CONTROL_BASE = 0x2a0000, ADD_ON_2_SEPARATOR = 0x2a0001, ADD_ON_5_SEPARATOR = 0x2a0002, ADD_ON_SEPARATOR = 0x2a000f, BYTE_CODE = 0x2a0100, ECI_CODE = 0x2a0200, CODE_ENTRY_5 = 0x2a0400, FNC1_FIRST = 0x2a0401, FNC1_SECOND = 0x2a0402;
    /**
     * Shared with callers through setConfig and getConfig; load and buildCodes write its add-on
     * length and setCodes reads it.
     */
    private MarkupConfig config;
    private String text, suffix;
    private boolean converted;
    private MarkupEmitter emitter;
    /**
     * tokens is rebuilt on each load, while primaryCodes and secondaryCodes change only through
     * setCodes and stay null until then.
     */
    private int[] tokens, primaryCodes, secondaryCodes;
    public static final int GS1_MAX = 0x1affff;
    /**
     * Each first-position marker is its AI_LENGTH marker plus 16, e.g. 0x1a0102 + 0x10 = 0x1a0112;
     * the builders use it when an identifier opens the token stream.
     */
    public static final int FIRST_AI_LENGTH_2 = GS1_BASE + 0x112, FIRST_AI_LENGTH_3 = GS1_BASE + 0x113, FIRST_AI_LENGTH_4 = GS1_BASE + 0x114, FIRST_AI_LENGTH_5 = GS1_BASE + 0x115, FIRST_AI_LENGTH_6 = GS1_BASE + 0x116, FIRST_AI_LENGTH_7 = GS1_BASE + 0x117;
    public static final int AI_LENGTH_BASE = GS1_BASE + 0x100;

    /**
     * Starts with empty text and null arrays, so getTokenString fails until load has run.
     */
    public MarkupParser() {
        this.config = new MarkupConfig();
        this.text = "";
        this.suffix = "";
        this.tokens = null;
        this.primaryCodes = null;
        this.secondaryCodes = null;
        this.converted = false;
        this.emitter = new MarkupEmitter();
    }

    // Reads a '~' escape at position; fills codeBuffer with {count, code[, value]} and returns the characters consumed.
    private int parseEscape(int[] codeBuffer, int position, int length) {
        // codeBuffer[0] is the count of entries after it; callers read codeBuffer[2] only when
        // that count is 2.
        int[] tempBuffer;
        // Three digits after the tilde are read first, guarded so they lie inside the text; "~065"
        // gives 65, a byte escape consuming three characters.
        if (position < length - 3 && isDigitRun(position + 1, 3)) {
            int value = parseNumber(position + 1, 3);
            if (isByte(value)) {
                int[] output = new int[]{2, BYTE_CODE, value};
                System.arraycopy(output, 0, codeBuffer, 0, output.length);
                return 3;
            }
            // Longer numeric forms are tried only when the three-digit value exceeds 255, and the
            // leading digit picks the kind: "~600300" yields BYTE_CODE 300, "~900123" yields
            // CODE_TAG_6A 123; tails above 65535 match nothing.
            if (position < length - 6 && isDigitRun(position + 1, 6) && parseNumber(position + 1, 1) == 6) {
                int numericTail = parseNumber(position + 1, 6) - 600000;
                if (isUnsignedShort(numericTail)) {
                    int[] output = new int[]{2, BYTE_CODE, numericTail};
                    System.arraycopy(output, 0, codeBuffer, 0, output.length);
                    return 6;
                }
            } else if (position < length - 6 && isDigitRun(position + 1, 6) && parseNumber(position + 1, 1) == 9) {
                int numericTail = parseNumber(position + 1, 6) - 900000;
                if (isUnsignedShort(numericTail)) {
                    int[] output = new int[]{2, CODE_TAG_6A, numericTail};
                    System.arraycopy(output, 0, codeBuffer, 0, output.length);
                    return 6;
                }
            } else if (position < length - 7 && isDigitRun(position + 1, 7) && parseNumber(position + 1, 1) == 7) {
                // Seven digits led by 7 give an ECI escape, e.g. "~7000003" yields ECI_CODE with
                // value 3.
                tempBuffer = new int[]{2, ECI_CODE, parseNumber(position + 1, 7) - 7000000};
                System.arraycopy(tempBuffer, 0, codeBuffer, 0, tempBuffer.length);
                return 7;
            }
        }
        // startsWithAi already limits the digit after "ai" to 2..7, so the default branch is
        // reached only for 2; "~ai4" yields AI_LENGTH_4 with no value and consumes three
        // characters.
        if (position < length - 3 && startsWithAi(position + 1, 3)) {
            int aiLength = text.charAt(position + 3) - '0';
            int aiMarker;
            switch (aiLength) {
                case 3: {
                    aiMarker = AI_LENGTH_3;
                    break;
                }
                case 4: {
                    aiMarker = AI_LENGTH_4;
                    break;
                }
                case 5: {
                    aiMarker = AI_LENGTH_5;
                    break;
                }
                case 6: {
                    aiMarker = AI_LENGTH_6;
                    break;
                }
                case 7: {
                    aiMarker = AI_LENGTH_7;
                    break;
                }
                default: {
                    aiMarker = AI_LENGTH_2;
                    break;
                }
            }
            tempBuffer = new int[]{1, aiMarker};
            System.arraycopy(tempBuffer, 0, codeBuffer, 0, tempBuffer.length);
            return 3;
        }
        // Two-letter word escapes consume two characters and carry no value.
        if (position < length - 2) {
            String segment = text.substring(position + 1, position + 3);
            if (segment.compareTo("rp") == 0) {
                tempBuffer = new int[]{1, RP_CODE};
                System.arraycopy(tempBuffer, 0, codeBuffer, 0, tempBuffer.length);
                return 2;
            }
            if (segment.compareTo("m5") == 0) {
                tempBuffer = new int[]{1, M5_CODE};
                System.arraycopy(tempBuffer, 0, codeBuffer, 0, tempBuffer.length);
                return 2;
            }
            if (segment.compareTo("m6") == 0) {
                tempBuffer = new int[]{1, M6_CODE};
                System.arraycopy(tempBuffer, 0, codeBuffer, 0, tempBuffer.length);
                return 2;
            }
        }
        // Returning 0 leaves codeBuffer[0] at the caller's 0, so the tilde is kept as a literal
        // character.
        return 0;
    }

    private boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

    private boolean isByte(int value) {
        return value >= 0 && value <= 0xff;
    }

    private boolean isUnsignedShort(int value) {
        return value >= 0 && value <= 0xffff;
    }

    /**
     * Callers check the text bounds before calling, since charAt would throw past the end.
     */
    private boolean isDigitRun(int position, int count) {
        for (int index = 0; index < count; ++index) {
            if (!isDigit(text.charAt(position + index))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the kept codes into a scratch array of full size, then trims it to the count kept; an
     * empty input gives an empty array.
     */
    public static int[] removeControlCodes(int[] codes) {
        int[] output = new int[codes.length];
        int count = 0;
        for (int code : codes) {
            if (code >= CONTROL_BASE) continue;
            output[count++] = code;
        }
        int[] result = new int[count];
        System.arraycopy(output, 0, result, 0, count);
        return result;
    }

    /**
     * Same as removeControlCodes but keeps every occurrence of the one excluded control value.
     */
    public static int[] removeControlCodesExcept(int[] codes, int excluded) {
        int[] output = new int[codes.length];
        int count = 0;
        for (int code : codes) {
            if (code >= CONTROL_BASE && code != excluded) continue;
            output[count++] = code;
        }
        int[] result = new int[count];
        System.arraycopy(output, 0, result, 0, count);
        return result;
    }

    private int digitValue(char ch) {
        return this.isDigit(ch) ? ch - '0' : -1;
    }

    /**
     * Accumulates in base ten, e.g. "123" gives ((1)*10+2)*10+3 = 123; callers run isDigitRun
     * first because digitValue returns -1 for a non-digit.
     */
    private int parseNumber(int position, int count) {
        int value = 0;
        for (int index = 0; index < count; ++index) {
            value = value * 10 + this.digitValue(this.text.charAt(position + index));
        }
        return value;
    }

    /**
     * Returns -1 for a nested '(', a ')' with no open group, or an unclosed group; otherwise the
     * number of closed pairs, e.g. "(01)x(10)" gives 2.
     */
    private int countGroups(String candidate) {
        boolean inside = false;
        int count = 0;
        for (int index = 0; index < candidate.length(); ++index) {
            if (candidate.charAt(index) == '(') {
                if (inside) {
                    return -1;
                }
                inside = true;
            }
            if (candidate.charAt(index) != ')') continue;
            if (!inside) {
                return -1;
            }
            inside = false;
            ++count;
        }
        return inside ? -1 : count;
    }

    private int parseKeyword(int[] codeBuffer, int position, int length) {
        if (position < length - 5 && this.text.substring(position, position + 6).compareTo(SIX_CHAR_TAG) == 0) {
            int[] tempBuffer = new int[]{1, CODE_ENTRY_5};
            System.arraycopy(tempBuffer, 0, codeBuffer, 0, tempBuffer.length);
            return 5;
        }
        if (position < length - 7) {
            String segment = this.text.substring(position, position + 8);
            if (segment.compareTo(EIGHT_CHAR_TAG_A) == 0) {
                int[] tempBuffer = new int[]{1, FNC1_FIRST};
                System.arraycopy(tempBuffer, 0, codeBuffer, 0, tempBuffer.length);
                return 7;
            }
            if (segment.compareTo(EIGHT_CHAR_TAG_B) == 0) {
                if (position < length - 10 && this.isDigitRun(position + 8, 3)) {
                    int[] tempBuffer = new int[]{2, FNC1_SECOND, this.parseNumber(position + 8, 3)};
                    System.arraycopy(tempBuffer, 0, codeBuffer, 0, tempBuffer.length);
                    return 10;
                }
                return 7;
            }
        }
        return 0;
    }

    private void buildCodes() {
        // Offsets into outputBuffer are also the positions reported to the emitter, so they index
        // the token array and not the text.
        int[] outputBuffer = new int[BUFFER_SIZE];
        int offset = 0;
        int length = this.text.length();
        for (int index = 0; index < length; ++index) {
            char current = this.text.charAt(index);
            int consumed = 0;
            int[] codeBuffer = new int[LONG_LENGTH];
            codeBuffer[0] = 0;
            // Escapes are parsed only when the config enables tilde processing; otherwise '~' is
            // copied like any character.
            if (this.config.isProcessTilde() && current == TILDE_CHAR) {
                consumed = this.parseEscape(codeBuffer, index, length);
            }
            if (codeBuffer[0] > 0) {
                // Adding consumed and then the loop's increment skips the tilde and its arguments,
                // e.g. "~065A" resumes at 'A'.
                index += consumed > 0 ? consumed : 0;
                if (codeBuffer[0] < 2) {
                    this.emitter.emit(codeBuffer[1], 0, offset);
                } else {
                    this.emitter.emit(codeBuffer[1], codeBuffer[2], offset);
                }
                // Only byte-valued escapes put their value into the token stream; ECI, word and AI
                // escapes reach the emitter alone.
                if (codeBuffer[1] == BYTE_CODE || codeBuffer[1] == CODE_TAG_6A) {
                    outputBuffer[offset++] = codeBuffer[2];
                }
                continue;
            }
            outputBuffer[offset++] = current;
        }
        // The suffix follows a control code chosen by its length.
        if (this.suffix != null && this.suffix.length() > 0) {
            // Stored so setCodes can cut the encoded array back apart, e.g. suffix "12" yields
            // ADD_ON_2_SEPARATOR, '1', '2' after the main tokens.
            this.config.setAddOnLength(this.suffix.length());
            if (this.suffix.length() == 2) {
                outputBuffer[offset++] = ADD_ON_2_SEPARATOR;
            } else if (this.suffix.length() == 5) {
                outputBuffer[offset++] = ADD_ON_5_SEPARATOR;
            } else {
                outputBuffer[offset++] = ADD_ON_SEPARATOR;
            }
            for (int cursor = 0; cursor < this.suffix.length(); ++cursor) {
                outputBuffer[offset++] = this.suffix.charAt(cursor);
            }
        }
        this.tokens = new int[offset];
        System.arraycopy(outputBuffer, 0, this.tokens, 0, offset);
    }

    private void buildGs1Codes() {
        int[] outputBuffer = new int[BUFFER_SIZE];
        int offset = 0;
        int length = this.text.length();
        for (int index = 0; index < length; ++index) {
            char current = this.text.charAt(index);
            int aiMarker = 0;
            int consumed = 0;
            int[] codeBuffer = new int[LONG_LENGTH];
            codeBuffer[0] = 0;
            if (this.config.isProcessTilde() && current == TILDE_CHAR) {
                consumed = this.parseEscape(codeBuffer, index, length);
            }
            // Same escape handling as buildCodes, plus AI escapes, which here also become markers
            // in the stream.
            if (codeBuffer[0] > 0) {
                index += consumed > 0 ? consumed : 0;
                if (codeBuffer[0] < 2) {
                    this.emitter.emit(codeBuffer[1], 0, offset);
                } else {
                    this.emitter.emit(codeBuffer[1], codeBuffer[2], offset);
                }
                if (codeBuffer[1] == BYTE_CODE || codeBuffer[1] == CODE_TAG_6A) {
                    outputBuffer[offset++] = codeBuffer[2];
                }
                if (codeBuffer[1] >= AI_LENGTH_2 && codeBuffer[1] <= AI_LENGTH_7) {
                    // A marker at offset 0 gets +16 and so becomes the matching FIRST_AI_LENGTH
                    // value that insertFnc1Codes expects at tokens[0].
                    if (offset != 0) {
                        outputBuffer[offset++] = codeBuffer[1];
                    } else {
                        outputBuffer[offset++] = codeBuffer[1] + 16;
                    }
                }
                continue;
            }
            // A '(' is treated as an identifier only when the run up to ')' (or to the end of
            // text) holds 2 to 7 characters; otherwise it stays literal.
            if (current == '(') {
                int probe = index + 1;
                int aiLength = 0;
                boolean failed = false;
                try {
                    while (probe < length && this.text.charAt(probe) != ')') {
                        ++aiLength;
                        ++probe;
                    }
                }
                catch (Exception e) {
                    failed = true;
                }
                if (!failed) {
                    // Lengths outside 2..7 match no case, leaving aiMarker at 0.
                    switch (aiLength) {
                        case 2: {
                            aiMarker = AI_LENGTH_2;
                            break;
                        }
                        case 3: {
                            aiMarker = AI_LENGTH_3;
                            break;
                        }
                        case 4: {
                            aiMarker = AI_LENGTH_4;
                            break;
                        }
                        case 5: {
                            aiMarker = AI_LENGTH_5;
                            break;
                        }
                        case 6: {
                            aiMarker = AI_LENGTH_6;
                            break;
                        }
                        case 7: {
                            aiMarker = AI_LENGTH_7;
                            break;
                        }
                    }
                    try {
                        // Here the emitter receives the text index of '(' rather than an output
                        // offset.
                        this.emitter.emit(aiMarker, 0, index);
                    }
                    catch (Exception e) {
                        // a failing emitter does not stop the conversion
                    }
                }
                if (aiMarker != 0) {
                    if (offset != 0) {
                        outputBuffer[offset++] = aiMarker;
                    } else {
                        outputBuffer[offset++] = aiMarker + 16;
                    }
                    // The identifier characters are copied after the marker, e.g. "(01)123" gives
                    // FIRST_AI_LENGTH_2, '0', '1', '1', '2', '3'.
                    for (int cursor = 0; cursor < aiLength; ++cursor) {
                        outputBuffer[offset++] = this.text.charAt(index + cursor + 1);
                    }
                    // Moves index onto ')', so the loop's increment resumes just after the group.
                    index += aiLength + 1;
                    continue;
                }
                outputBuffer[offset++] = current;
                continue;
            }
            outputBuffer[offset++] = current;
        }
        this.tokens = new int[offset];
        System.arraycopy(outputBuffer, 0, this.tokens, 0, offset);
        // The FNC1 pass reads the finished token array, so it must run after tokens is trimmed.
        this.insertFnc1Codes();
    }

    /**
     * count is not read; the check always covers the three characters from start, so the caller
     * must guarantee start + 2 is inside the text.
     */
    private boolean startsWithAi(int start, int count) {
        if (this.text.charAt(start) == 'a' && this.text.charAt(start + 1) == 'i' && this.text.charAt(start + 2) >= '2' && this.text.charAt(start + 2) <= '7') {
            return true;
        }
        return false;
    }

    // Inserts FNC1_CODE before an AI marker when the AI before it has data of variable length.
    private void insertFnc1Codes() {
        int[] outputBuffer = new int[BUFFER_SIZE];
        int firstAiLength = 0;
        // The stream must open with a FIRST_AI_LENGTH marker, whose length gives how many digits
        // form the first identifier.
        switch (this.tokens[0]) {
            case FIRST_AI_LENGTH_2: {
                firstAiLength = 2;
                break;
            }
            case FIRST_AI_LENGTH_3: {
                firstAiLength = 3;
                break;
            }
            case FIRST_AI_LENGTH_4: {
                firstAiLength = 4;
                break;
            }
            case FIRST_AI_LENGTH_5: {
                firstAiLength = 5;
                break;
            }
            case FIRST_AI_LENGTH_6: {
                firstAiLength = 6;
                break;
            }
            case FIRST_AI_LENGTH_7: {
                firstAiLength = 7;
                break;
            }
        }
        if (firstAiLength == 0) {
            this.tokens = null;
        }
        outputBuffer[0] = this.tokens[0];
        int offset = 1;
        int written = 1;
        int ai = 0;
        // Identifier digits are turned into a number as token - '0', e.g. '1','0' gives 10.
        for (int digitOffset = 0; digitOffset < firstAiLength; ++digitOffset) {
            int token = this.tokens[offset++];
            outputBuffer[written++] = token;
            ai = ai * 10 + (token - '0');
        }
        while (offset < this.tokens.length) {
            int token = this.tokens[offset++];
            outputBuffer[written++] = token;
            int aiLength = 0;
            // Only a later AI_LENGTH marker starts a new identifier; data and other tokens are
            // copied as they are.
            switch (token) {
                case AI_LENGTH_2: {
                    aiLength = 2;
                    break;
                }
                case AI_LENGTH_3: {
                    aiLength = 3;
                    break;
                }
                case AI_LENGTH_4: {
                    aiLength = 4;
                    break;
                }
                case AI_LENGTH_5: {
                    aiLength = 5;
                    break;
                }
                case AI_LENGTH_6: {
                    aiLength = 6;
                    break;
                }
                case AI_LENGTH_7: {
                    aiLength = 7;
                    break;
                }
            }
            if (aiLength > 0) {
                // The decision uses the previous identifier's number, and FNC1_CODE is written
                // right after the new marker, ahead of its digits.
                if (SegmentList.needsFnc1(ai)) {
                    outputBuffer[written++] = FNC1_CODE;
                }
                ai = 0;
                // The next aiLength tokens become the current identifier, e.g. marker AI_LENGTH_2
                // then '1','7' sets ai to 17.
                for (int digitCount = 0; digitCount < aiLength; ++digitCount) {
                    int digit = this.tokens[offset++];
                    outputBuffer[written++] = digit;
                    ai = ai * 10 + (digit - '0');
                }
            }
        }
        this.tokens = new int[written];
        System.arraycopy(outputBuffer, 0, this.tokens, 0, written);
    }

    /**
     * Replacing the config after load drops the add-on length that setCodes relies on.
     */
    public void setConfig(MarkupConfig config) {
        this.config = config;
    }

    /**
     * Each call resets the add-on length and the emitter before building, so results of an earlier
     * load do not leak in; the GS1 path ignores the suffix.
     */
    public void load(String text, String suffix) {
        this.text = text;
        this.suffix = suffix;
        this.config.setAddOnLength(0);
        this.emitter = new MarkupEmitter();
        if (this.config.isGs1Data()) {
            this.converted = true;
            this.buildGs1Codes();
        } else {
            this.converted = false;
            this.buildCodes();
        }
    }

    public boolean isConverted() {
        return this.converted;
    }

    public boolean isValidCode(String candidate) {
        // Rejects short strings and unbalanced or nested parentheses before counting identifiers.
        if (candidate.length() < 3) {
            return false;
        }
        int groups = this.countGroups(candidate);
        if (groups < 0) {
            return false;
        }
        if (this.config.isProcessTilde()) {
            for (int index = 0; index < candidate.length(); ++index) {
                // Each "~ai" with at least one character after it adds a group when that character
                // is 2..7 and rejects the whole string otherwise; a "~ai" in the last three
                // positions is skipped.
                if (candidate.charAt(index) != TILDE_CHAR || index >= candidate.length() - 3 || candidate.charAt(index + 1) != 'a' || candidate.charAt(index + 2) != 'i') continue;
                if (candidate.charAt(index + 3) >= '2' && candidate.charAt(index + 3) <= '7') {
                    ++groups;
                    continue;
                }
                return false;
            }
        }
        // At least one bracketed group or "~ai" escape is required.
        if (groups <= 0) {
            return false;
        }
        // The string must open with an identifier: either '(' or, with tilde processing on, "~ai"
        // and a digit 2..7, e.g. "~ai2015" passes with one group.
        if (candidate.charAt(0) == '(') {
            return true;
        }
        if (!this.config.isProcessTilde()) {
            return false;
        }
        if (candidate.length() < 4) {
            return false;
        }
        return candidate.charAt(0) == TILDE_CHAR && candidate.charAt(1) == 'a' && candidate.charAt(2) == 'i' && candidate.charAt(3) >= '2' && candidate.charAt(3) <= '7';
    }

    /**
     * Returns the arrays stored by setCodes, or null before it has run; secondary is also null
     * when there is no add-on.
     */
    public int[] getCodes(boolean primary) {
        return primary ? this.primaryCodes : this.secondaryCodes;
    }

    public String getCodeString(boolean primary) {
        String result = "";
        int[] codes = this.getCodes(primary);
        if (codes != null) {
            for (int offset = 0; offset < codes.length; ++offset) {
                // Keeps the low seven bits of each code, so 0x41 gives 'A' and a control code such
                // as 0x2a0001 gives char 1.
                result = result + (char)(codes[offset] & 0x7f);
            }
        }
        return result;
    }

    public void setCodes(int[] codes) {
        // Assumes the array keeps one separator slot before the add-on: with length 8 and add-on
        // length 2, primary takes indexes 0..4 and secondary 6..7, skipping index 5.
        int addOnLength = this.config.getAddOnLength();
        if (addOnLength > 0) {
            this.primaryCodes = new int[codes.length - addOnLength - 1];
            this.secondaryCodes = new int[addOnLength];
            System.arraycopy(codes, 0, this.primaryCodes, 0, this.primaryCodes.length);
            System.arraycopy(codes, this.primaryCodes.length + 1, this.secondaryCodes, 0, addOnLength);
        } else {
            this.primaryCodes = codes;
            this.secondaryCodes = null;
        }
    }

    public MarkupConfig getConfig() {
        return this.config;
    }

    public String getText() {
        return this.text;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public int[] getTokens() {
        return this.tokens;
    }

    public String getTokenString() {
        String result = "";
        // Each token is appended in decimal followed by SEPARATOR, including after the last one.
        for (int offset = 0; offset < this.tokens.length; ++offset) {
            result = result + this.tokens[offset] + SEPARATOR;
        }
        return result;
    }

    public MarkupEmitter getEmitter() {
        // The emitter belongs to the latest load and holds what it reported; a later load replaces
        // it.
        return this.emitter;
    }

    // Unmasks the string constants with a repeating five-value XOR key.
    static {
        // Each constant repeats the same per-character loop, so the key position restarts at index
        // 0 for every string.
        char[] masked = "".toCharArray();
        for (int index = 0; index < masked.length; masked[index] = (char)(masked[index] ^ (index % 5 == 0 ? 49 : (index % 5 == 1 ? 20 : (index % 5 == 2 ? 74 : (index % 5 == 3 ? 54 : 56))))), ++index);
        SEPARATOR = new String(masked).intern();
        masked = "".toCharArray();
        for (int index = 0; index < masked.length; masked[index] = (char)(masked[index] ^ (index % 5 == 0 ? 49 : (index % 5 == 1 ? 20 : (index % 5 == 2 ? 74 : (index % 5 == 3 ? 54 : 56))))), ++index);
        EIGHT_CHAR_TAG_A = new String(masked).intern();
        masked = "".toCharArray();
        for (int index = 0; index < masked.length; masked[index] = (char)(masked[index] ^ (index % 5 == 0 ? 49 : (index % 5 == 1 ? 20 : (index % 5 == 2 ? 74 : (index % 5 == 3 ? 54 : 56))))), ++index);
        EIGHT_CHAR_TAG_B = new String(masked).intern();
        masked = "".toCharArray();
        for (int index = 0; index < masked.length; masked[index] = (char)(masked[index] ^ (index % 5 == 0 ? 49 : (index % 5 == 1 ? 20 : (index % 5 == 2 ? 74 : (index % 5 == 3 ? 54 : 56))))), ++index);
        SIX_CHAR_TAG = new String(masked).intern();
    }
}
