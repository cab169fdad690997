package cn.calvadex.java.bean;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class MatrixXfBean {

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public interface MatrixXfOrBuilder extends MessageLiteOrBuilder {

        int getRows();

        int getCols();

        List<Float> getDataList();

        int getDataCount();

        float getData(int index);
    }

    /**
     * Protobuf type {@code MatrixXf}
     */
    public static final class MatrixXf extends
            GeneratedMessageLite<MatrixXf, MatrixXf.Builder> implements
            MatrixXfOrBuilder {
        public MatrixXf() {
            data_ = emptyFloatList();
        }

        public static final int ROWS_FIELD_NUMBER = 1;
        public int rows_;

        @Override
        public int getRows() {
            return rows_;
        }

        private void setRows(int value) {

            rows_ = value;
        }

        private void clearRows() {

            rows_ = 0;
        }

        public static final int COLS_FIELD_NUMBER = 2;
        public int cols_;

        @Override
        public int getCols() {
            return cols_;
        }

        private void setCols(int value) {

            cols_ = value;
        }

        private void clearCols() {

            cols_ = 0;
        }

        public static final int DATA_FIELD_NUMBER = 3;
        public Internal.FloatList data_;
        public int dataMemoizedSerializedSize = -1;

        @Override
        public List<Float> getDataList() {
            return data_;
        }

        @Override
        public int getDataCount() {
            return data_.size();
        }

        @Override
        public float getData(int index) {
            return data_.getFloat(index);
        }

        private void ensureDataIsMutable() {
            if (!data_.isModifiable()) {
                data_ = GeneratedMessageLite.mutableCopy(data_);
            }
        }

        private void setData(
                int index, float value) {
            ensureDataIsMutable();
            data_.setFloat(index, value);
        }

        private void addData(float value) {
            ensureDataIsMutable();
            data_.addFloat(value);
        }

        private void addAllData(
                Iterable<? extends Float> values) {
            ensureDataIsMutable();
            AbstractMessageLite.addAll(values, data_);
        }

        private void clearData() {
            data_ = emptyFloatList();
        }

        public static MatrixXf parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MatrixXf parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MatrixXf parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MatrixXf parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MatrixXf parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MatrixXf parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MatrixXf parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static MatrixXf parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MatrixXf parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MatrixXf parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MatrixXf parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static MatrixXf parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(MatrixXf prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code MatrixXf}
         */
        public static final class Builder extends GeneratedMessageLite.Builder<
                MatrixXf, Builder> implements
                MatrixXfOrBuilder {
            private Builder() {
                super(defaultInstance());
            }

            @Override
            public int getRows() {
                return instance.getRows();
            }

            public Builder setRows(int value) {
                copyOnWrite();
                ((MatrixXf) instance).setRows(value);
                return this;
            }

            public Builder clearRows() {
                copyOnWrite();
                ((MatrixXf) instance).clearRows();
                return this;
            }

            @Override
            public int getCols() {
                return instance.getCols();
            }

            public Builder setCols(int value) {
                copyOnWrite();
                ((MatrixXf) instance).setCols(value);
                return this;
            }

            public Builder clearCols() {
                copyOnWrite();
                ((MatrixXf) instance).clearCols();
                return this;
            }

            @Override
            public List<Float> getDataList() {
                return Collections.unmodifiableList(((MatrixXf) instance).getDataList());
            }

            @Override
            public int getDataCount() {
                return instance.getDataCount();
            }

            @Override
            public float getData(int index) {
                return instance.getData(index);
            }

            public Builder setData(
                    int index, float value) {
                copyOnWrite();
                ((MatrixXf) instance).setData(index, value);
                return this;
            }

            public Builder addData(float value) {
                copyOnWrite();
                ((MatrixXf) instance).addData(value);
                return this;
            }

            public Builder addAllData(
                    Iterable<? extends Float> values) {
                copyOnWrite();
                ((MatrixXf) instance).addAllData(values);
                return this;
            }

            public Builder clearData() {
                copyOnWrite();
                ((MatrixXf) instance).clearData();
                return this;
            }
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new MatrixXf();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "rows_",
                            "cols_",
                            "data_",
                    };
                    String info = "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0001\u0000\u0001\u0004\u0002\u0004\u0003$";
                    return GeneratedMessageLite.newMessageInfo(
                            DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<MatrixXf> parser = PARSER;
                    if (parser == null) {
                        synchronized (MatrixXf.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser<MatrixXf>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }

        public static final MatrixXf DEFAULT_INSTANCE;

        static {
            MatrixXf defaultInstance = new MatrixXf();
            GeneratedMessageLite.registerDefaultInstance(MatrixXf.class, defaultInstance);
            DEFAULT_INSTANCE = defaultInstance;
        }

        public static MatrixXf defaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static MatrixXf getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<MatrixXf> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static volatile Parser<MatrixXf> PARSER;
    }

}
