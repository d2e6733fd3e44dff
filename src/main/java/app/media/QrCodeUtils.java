/*
 * Encodes text as QR bitmaps or Base64 JPEG strings, and decodes QR text from Base64 images, local
 * files or http(s) URLs. Encoding runs text → ZXing BitMatrix → black-and-white ARGB bitmap →
 * optional JPEG Base64. Decoding turns a bitmap into luminance data for QRCodeReader. URL sources
 * are downloaded on a lazily built thread pool, and the result comes back through the static
 * mBitmap slot, which decodeQrSource reads and clears under the class lock. encodeBase64 and
 * decodeQrBitmap both recycle the bitmap they are given.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import app.concurrent.ThreadPool;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class QrCodeUtils {
    /**
     * Built on the first download with 10 core threads, then reused.
     */
    public static ThreadPool mExecutor;
    /**
     * Shared slot for the last downloaded bitmap; decodeQrSource clears it after reading.
     */
    public static Bitmap mBitmap;

    public static Bitmap getLastBitmap() {
        return mBitmap;
    }

    public static Bitmap setLastBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        return mBitmap;
    }

    public static String createQrBase64(String src, BarcodeFormat format, int width, int height) throws WriterException {
        Bitmap bitmap = createQrBitmap(src, format, width, height);
        return encodeBase64(bitmap);
    }

    /**
     * Returns "" if writing the JPEG stream fails; NO_WRAP keeps the output on one line. The
     * bitmap is recycled in every case, so the caller must not draw it afterwards.
     */
    public static String encodeBase64(Bitmap bitmap) {
        StringBuffer sb = new StringBuffer();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            byte[] bitmapArray = bos.toByteArray();
            sb.append(Base64.encodeToString(bitmapArray, Base64.NO_WRAP));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            bitmap.recycle();
            System.gc();
        }
        return sb.toString();
    }


    /**
     * QRCodeWriter accepts only BarcodeFormat.QR_CODE. MARGIN 0 removes the quiet zone. The bitmap
     * takes the matrix's own size rather than width and height.
     */
    public static Bitmap createQrBitmap(String src, BarcodeFormat format, int width, int height) throws WriterException {
        // 配置参数
        Map<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.MARGIN, 0);
        // 生成二维矩阵,编码时指定大小
        BitMatrix matrix =
                new com.google.zxing.qrcode.QRCodeWriter().encode(src, format, width, height,
                        hints);
        int tmpWidth = matrix.getWidth();
        int tmpHeight = matrix.getHeight();
        int[] pixels = new int[tmpWidth * tmpHeight];
        for (int y = 0; y < tmpHeight; y++) {
            for (int x = 0; x < tmpWidth; x++) {
                if (matrix.get(x, y)) {
                    // Row-major index: with width 3, x 1 and y 2 give 7. Set modules become opaque
                    // black and all others opaque white.
                    pixels[y * tmpWidth + x] = 0xff000000;
                } else {
                    pixels[y * tmpWidth + x] = 0xffffffff;
                }
            }
        }
        Bitmap bitmap =
                Bitmap.createBitmap(tmpWidth, tmpHeight,
                        Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, tmpWidth, 0, 0, tmpWidth, tmpHeight);
        return bitmap;
    }

    /**
     * Returns null when the decoded bytes are not an image BitmapFactory can read.
     */
    public static Bitmap decodeBase64(String src) {
        byte[] bitmapArray = Base64.decode(src, Base64.DEFAULT);
        //生成bitmap
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    }


    /**
     * The download runs on the pool, but future.get blocks the caller until it ends. The connect
     * timeout is 5000 ms. Any status other than 200 stores null in mBitmap.
     */
    public static void downloadBitmap(final String src) {
        if (mExecutor == null) {
            final ThreadPool.Builder builder = ThreadPool.Builder.newBuilder();
            builder.setCorePoolSize(10);
            mExecutor = builder.build();
        }

        Future future = mExecutor.submit(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                URL url = new URL(src);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("GET");
                if (connection.getResponseCode() == 200) {
                    InputStream stream = connection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    QrCodeUtils.setLastBitmap(bitmap);
                    return QrCodeUtils.getLastBitmap();
                }
                return null;
            }
        });

        try {
            mBitmap = (Bitmap) future.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String decodeQrBase64(String src) {
        Bitmap bitmap = decodeBase64(src);
        return decodeQrBitmap(bitmap);
    }


    /**
     * Returns null for empty input and "" when no code can be read.
     */
    public static String decodeQrSource(String src) {
        if (TextUtils.isEmpty(src)) {
            return null;
        }

        if (src.startsWith("http://") || src.startsWith("https://")) {
            Bitmap decodeImage;
            // The lock covers the download, the read and the clear, so concurrent URL decodes here
            // can't take each other's bitmap from mBitmap.
            synchronized (QrCodeUtils.class) {
                downloadBitmap(src);
                decodeImage = getLastBitmap();
                if (decodeImage != null) {
                    setLastBitmap(null);
                }
            }
            return decodeQrBitmap(decodeImage);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions into options.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        options.inJustDecodeBounds = false;
        int height = options.outHeight;
        // Height 1000 gives 5, which BitmapFactory rounds down to the power of two 4, so about 250
        // rows are decoded. Height 150 gives 0, which is raised to 1.
        options.inSampleSize = (int) (height / (float) 200);
        if (options.inSampleSize <= 0) {
            options.inSampleSize = 1;
        }
        bitmap = BitmapFactory.decodeFile(src, options);
        return decodeQrBitmap(bitmap);
    }

    /**
     * Returns "" for a null bitmap, or when the reader finds no code, the checksum fails or the
     * format is invalid. The bitmap is recycled in the finally block, so the caller can't use it
     * afterwards.
     */
    public static String decodeQrBitmap(Bitmap bitmap) {
        String result = "";
        if (bitmap == null) {
            return result;
        }
        final Hashtable hashtable = new Hashtable();
        hashtable.put(DecodeHintType.CHARACTER_SET, "utf-8");
        //先转变成能解析的类型
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(
                pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        com.google.zxing.RGBLuminanceSource luminanceSource =
                new com.google.zxing.RGBLuminanceSource(
                        bitmap.getWidth(), bitmap.getHeight(), pixels);
        com.google.zxing.common.HybridBinarizer binarizer = new com.google.zxing.common.HybridBinarizer(luminanceSource);
        BinaryBitmap binaryBitmap = new BinaryBitmap(binarizer);
        final com.google.zxing.qrcode.QRCodeReader decoder = new com.google.zxing.qrcode.QRCodeReader();
        try {
            result = decoder.decode(binaryBitmap, hashtable).getText();
        } catch (com.google.zxing.NotFoundException fe) {
            fe.printStackTrace();
        } catch (ChecksumException ce) {
            ce.printStackTrace();
        } catch (com.google.zxing.FormatException je) {
            je.printStackTrace();
        } finally {
            decoder.reset();
            bitmap.recycle();
        }
        return result;
    }
}
