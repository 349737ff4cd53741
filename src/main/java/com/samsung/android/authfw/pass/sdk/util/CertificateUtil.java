/*
 * Reads facts out of X.509 certificates and distinguished-name strings: the first
 * certificate-policy OID, a virtual-ID structure held in a subject alternative name, and an issuer
 * organisation matched by substring, plus helpers that reformat names and date strings. The
 * virtual-ID path runs getVid or getVirtualId → getVidClass → getSubjectAlternativeNames →
 * getUserInfo → Vid, each stage unwrapping one DER layer with the bundled ASN.1 library.
 * CertificateFilter is a mutable holder of search criteria with no logic of its own. Parsing
 * failures caught here are logged and turned into null returns.
 */
package com.samsung.android.authfw.pass.sdk.util;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1InputStream;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.ASN1OctetString;
import org.spongycastle.asn1.ASN1OutputStream;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.ASN1TaggedObject;
import org.spongycastle.asn1.DERObjectIdentifier;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.DERTaggedObject;
import org.spongycastle.asn1.DERUTF8String;
import org.spongycastle.asn1.crmf.AttributeTypeAndValue;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.GeneralName;
import org.spongycastle.asn1.x509.PolicyInformation;
import org.spongycastle.asn1.x509.X509Extension;
import org.spongycastle.asn1.x509.X509Extensions;
import org.spongycastle.asn1.x509.X509Name;

public class CertificateUtil {
    private static final String TAG = CertificateUtil.class.getSimpleName();

    /**
     * Defaults before any setter runs: validity check off, CA code 0, DN null and no authenticator
     * list.
     */
    public static class CertificateFilter {
        private boolean mValidityCheck = false;
        private String mDn;
        private int mCaCode;
        /**
         * Created on the first addAuthenticatorType call, so the getter returns null until a type
         * is added; duplicates are kept in insertion order and the live list is returned.
         */
        private List<String> mAuthenticatorTypeList;

        public void setDn(String dn) {
            mDn = dn;
        }

        public void setCa(int code) {
            mCaCode = code;
        }

        public void addAuthenticatorType(String type) {
            if (mAuthenticatorTypeList == null) {
                mAuthenticatorTypeList = new ArrayList<>();
            }
            mAuthenticatorTypeList.add(type);
        }

        public void setValidityCheck(boolean isCheck) {
            mValidityCheck = isCheck;
        }

        public String getDn() {
            return mDn;
        }

        public int getCa() {
            return mCaCode;
        }

        public List<String> getAuthenticatorTypeList() {
            return mAuthenticatorTypeList;
        }

        public boolean getValidityCheck() {
            return mValidityCheck;
        }
    }

    /**
     * The certificate hands back the extension as a DER OCTET STRING wrapping the real value, so
     * two decode passes are needed: first to unwrap the octets, then to read the SEQUENCE of
     * PolicyInformation inside. Returns null when the extension is absent or either decode throws
     * IOException.
     */
    public static String getPolicyOid(X509Certificate cert) {
        DEROctetString oct = null;
        byte[] value = cert.getExtensionValue(X509Extension.certificatePolicies.getId());
        if (value == null) {
            Log.e(TAG, "policy extension is null");
            return null;
        }
        try {
            oct = (DEROctetString) (new ASN1InputStream(new ByteArrayInputStream(value))).readObject();
        } catch (IOException e) {
            Log.e(TAG, "oct error");
            return null;
        }
        ASN1Sequence seq = null;
        try {
            seq = (ASN1Sequence) (new ASN1InputStream(new ByteArrayInputStream(oct.getOctets()))).readObject();
        } catch (IOException e) {
            Log.e(TAG, "seq error");
            return null;
        }
        // Only the first policy in the sequence is read; any further policies are ignored.
        PolicyInformation policyInfo = PolicyInformation.getInstance((ASN1Sequence) seq.getObjectAt(0));
        String oid = policyInfo.getPolicyIdentifier().getId();
        return oid;
    }

    /**
     * Returns the DER encoding of the whole Vid structure (hash algorithm plus the tagged virtual
     * ID), not just the ID bytes; null when no Vid is found or encoding fails.
     */
    public static byte[] getVid(X509Certificate cert) {
        Vid vidClass = getVidClass(cert);
        if (vidClass == null) {
            Log.e(TAG, "vid is null");
            return null;
        }

        byte[] vid = null;
        try {
            vid = vidClass.getEncoded();
        } catch (IOException e) {
            Log.e(TAG, "ioException");
            return null;
        }

        return vid;
    }

    /**
     * Unlike getVid, this returns only the raw octets of the [0] virtual-ID field, without the
     * algorithm identifier or any ASN.1 framing.
     */
    public static byte[] getVirtualId(X509Certificate cert) {
        Vid vidClass = getVidClass(cert);
        if (vidClass == null) {
            Log.e(TAG, "vid is null");
            return null;
        }

        ASN1OctetString vid = vidClass.getVirtualID();
        return vid.getOctets();
    }

    /**
     * Takes the text between "CN=" and the first comma, e.g. "CN=abc,OU=x,O=y" gives "abc". The
     * upper-case form is used only when the DN starts with it; otherwise the lower-case "cn=" is
     * searched for anywhere. A null DN, or one with no comma, makes substring or startsWith throw,
     * which is caught and returns null.
     */
    public static String getName(String dn) {
        String name = null;
        try {
            if (dn.startsWith("CN=")) {
                name = dn.substring(dn.indexOf("CN=") + 3, dn.indexOf(","));
            } else {
                name = dn.substring(dn.indexOf("cn=") + 3, dn.indexOf(","));
            }
        } catch (Exception e) {
            return null;
        }
        return name;
    }

    /**
     * Each replace is a literal substring swap, so a matching sequence inside an attribute value
     * is rewritten as well; attribute keys not listed here keep their case. The order is harmless
     * because no listed key is a substring of another key's upper-case form that is still pending.
     */
    public static String getLowerCaseDnName(String dnName) {
        dnName = dnName.replace("CN=", "cn=");
        dnName = dnName.replace("OU=", "ou=");
        dnName = dnName.replace("O=", "o=");
        dnName = dnName.replace("C=", "c=");
        dnName = dnName.replace("L=", "l=");
        dnName = dnName.replace("ST=", "st=");
        return dnName;
    }

    /**
     * The DN is lower-cased before matching, so the key's case does not matter, and a plain
     * substring test means any value beginning with one of these names also matches. Returns a
     * display label, or null when none match; getCaName uses the same tests but returns short
     * tokens and never null for a non-empty DN.
     */
    public static String getCertOrg(String dnName) {
        String org = null;

        // The first matching organisation wins
        if (dnName.toLowerCase().indexOf("o=kica") > -1) {
            org = "한국정보인증";
        } else if (dnName.toLowerCase().indexOf("o=crosscert") > -1) {
            org = "한국전자인증";
        } else if (dnName.toLowerCase().indexOf("o=ncasign") > -1) {
            org = "한국전산원";
        } else if (dnName.toLowerCase().indexOf("o=signkorea") > -1) {
            org = "코스콤";
        } else if (dnName.toLowerCase().indexOf("o=tradesign") > -1) {
            org = "KTNET";
        } else if (dnName.toLowerCase().indexOf("o=yessign") > -1) {
            org = "금융결제원";
        }

        return org;
    }

    /**
     * Searches the whole string for the fixed OID text; lower-casing has no effect on the digits
     * and dots, so this is a case-sensitive substring test in practice.
     */
    public static boolean isKICACert(String dnName) {
        return dnName.toLowerCase().indexOf("1.2.410.200004.5.2") > -1;
    }

    /**
     * Reads characters 0–3, 4–5 and 6–7 as year, month and day with no validation and builds a
     * display sentence from them. A null input or one shorter than eight characters throws inside
     * the try and yields an empty string.
     */
    public static String getLastDate(String to) {
        String lastDate;
        try {
            lastDate = to.substring(0, 4) + "년" + to.substring(4, 6) + "월" + to.substring(6, 8) + "일 까지 유효함";
        } catch (Exception e) {
            lastDate = "";
        }

        return lastDate;
    }

    /**
     * Null or empty input returns null before any matching; any other DN yields one of the six
     * tokens or the default.
     */
    public static String getCaName(String dnName) {
        if (dnName == null || dnName.length() == 0) {
            Log.e(TAG, "dnName is null");
            return null;
        }

        // The first matching CA wins; unknown issuers are reported as "test"
        String ca = "test";
        if (dnName.toLowerCase().indexOf("o=kica") > -1) {
            ca = "KICA";
        } else if (dnName.toLowerCase().indexOf("o=crosscert") > -1) {
            ca = "CrossCert";
        } else if (dnName.toLowerCase().indexOf("o=ncasign") > -1) {
            ca = "NCASign";
        } else if (dnName.toLowerCase().indexOf("o=signkorea") > -1) {
            ca = "SignKorea";
        } else if (dnName.toLowerCase().indexOf("o=tradesign") > -1) {
            ca = "TradeSign";
        } else if (dnName.toLowerCase().indexOf("o=yessign") > -1) {
            ca = "yessign";
        }

        return ca;
    }

    /**
     * Matches on the subject DN, not the issuer DN, and maps the token from getCaName to a code;
     * each code is a distinct power of two (1, 2, 4, 8, 16, 32). For example, a subject containing
     * "O=yessign" gives the token "yessign" and the code 32. A null certificate, or the "test"
     * default for an unknown organisation, gives 0.
     */
    public static int getCaCode(X509Certificate cert) {
        if (cert == null) {
            Log.e(TAG, "cert is null");
            return 0;
        }

        String dn = cert.getSubjectDN().getName();
        // getCaName lower-cases the DN itself, so this extra step does not change which token
        // matches.
        String caName = getCaName(CertificateUtil.getLowerCaseDnName(dn));

        if ("KICA".equals(caName)) {
            return 1;
        } else if ("CrossCert".equals(caName)) {
            return 2;
        } else if ("NCASign".equals(caName)) {
            return 8;
        } else if ("SignKorea".equals(caName)) {
            return 4;
        } else if ("TradeSign".equals(caName)) {
            return 16;
        } else if ("yessign".equals(caName)) {
            return 32;
        }

        return 0;
    }

    /**
     * Converts a 14-digit yyyyMMddHHmmss string into "yyyy-MM-dd HH:mm:ss". Both formats use the
     * default locale and time zone and are lenient by default, so out-of-range fields roll over
     * instead of being rejected.
     */
    public static String getDate(String d) {
        Date date = null;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            date = simpleDateFormat.parse(d);
        } catch (ParseException e) {
        }
        SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return newDateFormat.format(date);
    }

    /**
     * Walks the subject alternative names looking for an otherName whose type id equals the fixed
     * OID, then parses its [0] value as a list of attribute type/value pairs. Among those pairs it
     * picks the one whose type is the fixed OID with ".1" appended and decodes its value as a Vid.
     * When several entries match at either stage, the loop keeps the last. Returns null if the SAN
     * cannot be parsed, if no user info is found, or if no attribute matches.
     */
    private static Vid getVidClass(X509Certificate cert) {
        Vid vid = null;
        ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier("1.2.410.200004.10.1.1");
        AttributeTypeAndValue[] userInfo = null;

        List<?> createdList = null;
        try {
            // Copied into a list so the entries can be read by index.
            createdList = new ArrayList<Object>(getSubjectAlternativeNames(cert));
        } catch (CertificateParsingException e) {
            Log.e(TAG, "certificate parsing error");
            return null;
        }

        for (int index = 0; index < createdList.size(); index++) {
            List<?> roomList = (List<?>) createdList.get(index);
            // Each entry is a two-element list [Integer tag, value]; tag 0 is otherName.
            if (((Integer) roomList.get(0)).intValue() == 0) {
                // For otherName, getSubjectAlternativeNames stores the raw ASN.1 value, a SEQUENCE
                // of type id followed by an explicitly tagged value.
                ASN1Sequence otherName = (ASN1Sequence) roomList.get(1);
                DERObjectIdentifier type = ASN1ObjectIdentifier.getInstance(otherName.getObjectAt(0));
                if (type.equals(oid)) {
                    ASN1TaggedObject seqDer = ASN1TaggedObject.getInstance(otherName.getObjectAt(1));
                    if (seqDer.getTagNo() == 0) {
                        userInfo = getUserInfo((ASN1Sequence) seqDer.getObject());
                    }
                }
            }
        }
        if (userInfo == null) {
            Log.e(TAG, "user info is null");
            return null;
        }

        // The attribute type is derived by appending ".1", e.g. "1.2.410.200004.10.1.1" becomes
        // "1.2.410.200004.10.1.1.1".
        oid = new ASN1ObjectIdentifier(oid.toString().concat(".1"));
        for (int index = 0; index < userInfo.length; index++) {
            if (userInfo[index].getType().equals(oid)) {
                vid = Vid.getInstance(userInfo[index].getValue());
            }
        }
        return vid;
    }

    /**
     * Builds two-element lists [Integer tag, value], the shape the JDK's own method uses, but
     * keeps otherName, x400Address and ediPartyName as ASN.1 objects so getVidClass can walk their
     * structure. Any exception while decoding is rethrown as CertificateParsingException carrying
     * the original message, and the result is returned read-only.
     */
    private static Collection getSubjectAlternativeNames(X509Certificate cert)
            throws CertificateParsingException {
        try {
            Collection temp = new ArrayList();

            byte[] ext = cert.getExtensionValue(X509Extensions.SubjectAlternativeName.getId());

            // The extension value is an OCTET STRING whose contents are the DER SEQUENCE of
            // GeneralName entries.
            ASN1OctetString str = (ASN1OctetString) new ASN1InputStream(ext).readObject();
            Enumeration names = DERSequence.getInstance(
                    new ASN1InputStream(str.getOctets()).readObject()).getObjects();
            while (names.hasMoreElements()) {
                GeneralName genName = GeneralName.getInstance(names.nextElement());
                List list = new ArrayList();
                list.add(new Integer(genName.getTagNo()));

                switch (genName.getTagNo()) {
                    case GeneralName.ediPartyName:
                    case GeneralName.x400Address:
                    case GeneralName.otherName:
                        list.add(genName.getName());
                        break;
                    case GeneralName.rfc822Name:
                    case GeneralName.dNSName:
                    case GeneralName.uniformResourceIdentifier:
                        list.add(genName.getName());
                        break;
                    case GeneralName.directoryName:
                        list.add(X509Name.getInstance(genName.getName()).toString());
                        break;
                    case GeneralName.iPAddress:
                        list.add(DEROctetString.getInstance(genName.getName()).getOctets());
                        break;
                    case GeneralName.registeredID:
                        list.add(DERObjectIdentifier.getInstance(genName.getName()).getId());
                        break;
                    default:
                        // All nine GeneralName choices (tags 0–8) are handled above; any other tag
                        // aborts the whole parse through the catch below.
                        throw new IOException("tag error:" + genName.getTagNo());
                }

                temp.add(list);
            }

            return Collections.unmodifiableCollection(temp);

        } catch (Exception e) {
            throw new CertificateParsingException(e.getMessage());
        }
    }

    /**
     * Expects a SEQUENCE of a UTF8String followed by a SEQUENCE of AttributeTypeAndValue. Returns
     * null when the second element is missing or empty.
     */
    private static AttributeTypeAndValue[] getUserInfo(ASN1Sequence seq) {
        AttributeTypeAndValue[] atts = null;
        Enumeration objects = seq.getObjects();
        if (objects.hasMoreElements()) {
            // Reading the first element moves the enumeration on to the attribute list; its value
            // is not kept.
            DERUTF8String.getInstance(objects.nextElement());
        }

        if (objects.hasMoreElements()) {
            ASN1Sequence attTemp = (ASN1Sequence) objects.nextElement();
            // An empty list returns null rather than a zero-length array, so getVidClass treats it
            // the same as having no user info.
            if (attTemp.size() < 1) {
                Log.e(TAG, "atts size error");
                return null;
            }

            atts = new AttributeTypeAndValue[attTemp.size()];
            for (int a = 0; a < attTemp.size(); a++) {
                atts[a] = AttributeTypeAndValue.getInstance(attTemp.getObjectAt(a));
            }
        }

        return atts;
    }

    /**
     * ASN.1 structure: SEQUENCE of a hash AlgorithmIdentifier and an optional [0] EXPLICIT OCTET
     * STRING holding the virtual ID.
     */
    private static class Vid implements ASN1Encodable {
        AlgorithmIdentifier hashAlg;
        ASN1OctetString virtualID;

        public static Vid getInstance(ASN1TaggedObject obj, boolean explicit) {
            return getInstance(ASN1Sequence.getInstance(obj, explicit));
        }

        /**
         * Accepts an existing Vid as is or builds one from a sequence; any other type throws
         * IllegalArgumentException.
         */
        public static Vid getInstance(Object obj) {
            if (obj instanceof Vid) {
                return (Vid) obj;
            } else if (obj instanceof ASN1Sequence) {
                return new Vid((ASN1Sequence) obj);
            }

            throw new IllegalArgumentException(
                    "unknown object in factory: " + obj.getClass().getName());
        }

        /**
         * Elements are read in order; a short sequence leaves the missing fields null, and a
         * second element tagged with anything other than [0] throws.
         */
        private Vid(ASN1Sequence seq) {
            Enumeration e = seq.getObjects();
            if (e.hasMoreElements()) {
                hashAlg = AlgorithmIdentifier.getInstance(e.nextElement());
            }

            if (e.hasMoreElements()) {
                ASN1TaggedObject taggedObject = (ASN1TaggedObject) e.nextElement();
                if (taggedObject.getTagNo() != 0) {
                    throw new IllegalArgumentException(
                            "unknown tag number: " + taggedObject.getTagNo());
                }
                // Explicit tagging here mirrors the explicit DERTaggedObject written by
                // addOptional, so a decoded Vid re-encodes to the same structure.
                this.virtualID = ASN1OctetString.getInstance(taggedObject, true);
            }
        }

        public Vid(AlgorithmIdentifier hashAlg, ASN1OctetString virtualID) {
            this.hashAlg = hashAlg;
            this.virtualID = virtualID;
        }

        public AlgorithmIdentifier getHashAlg() {
            return hashAlg;
        }

        public ASN1OctetString getVirtualID() {
            return virtualID;
        }

        /**
         * The hash algorithm is always written first; the virtual ID is added under tag [0] only
         * when it is non-null.
         */
        @Override
        public ASN1Primitive toASN1Primitive() {
            ASN1EncodableVector v = new ASN1EncodableVector();
            v.add(hashAlg);
            addOptional(v, 0, virtualID);
            return new DERSequence(v);
        }

        private void addOptional(ASN1EncodableVector v, int tagNo, ASN1Encodable obj) {
            if (obj != null) {
                v.add(new DERTaggedObject(true, tagNo, obj));
            }
        }

        /**
         * Serialises the structure returned by toASN1Primitive into bytes; this is what getVid
         * returns.
         */
        public byte[] getEncoded() throws IOException {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            ASN1OutputStream output = new ASN1OutputStream(stream);
            output.writeObject(this);
            return stream.toByteArray();
        }
    }
}
