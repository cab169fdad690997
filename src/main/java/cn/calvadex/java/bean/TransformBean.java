package cn.calvadex.java.bean;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

// Lite protocol buffer messages for vectors, quaternions and rigid transforms.
public final class TransformBean {

    public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry) {
    }

    public interface Vector2iOrBuilder extends
            MessageLiteOrBuilder {

        long getX();

        long getY();
    }


    public static final class Vector2i extends GeneratedMessageLite<Vector2i, Vector2i.Builder>
            implements
            Vector2iOrBuilder {

        public static final int X_FIELD_NUMBER = 1;
        public long x_;

        @Override
        public long getX() {
            return x_;
        }

        private void setX(long value) {

            x_ = value;
        }

        private void clearX() {

            x_ = 0L;
        }

        public static final int Y_FIELD_NUMBER = 2;
        public long y_;

        @Override
        public long getY() {
            return y_;
        }

        private void setY(long value) {

            y_ = value;
        }

        private void clearY() {

            y_ = 0L;
        }

        public static Vector2i parseFrom(java.nio.ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Vector2i parseFrom(java.nio.ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Vector2i parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Vector2i parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Vector2i parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Vector2i parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Vector2i parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Vector2i parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Vector2i parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Vector2i parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Vector2i parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Vector2i parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder)DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Vector2i prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Vector2i, Builder>
                implements
                Vector2iOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public long getX() {
                return instance.getX();
            }

            public Builder setX(long value) {
                copyOnWrite();
                instance.setX(value);
                return this;
            }

            public Builder clearX() {
                copyOnWrite();
                instance.clearX();
                return this;
            }

            @Override
            public long getY() {
                return instance.getY();
            }

            public Builder setY(long value) {
                copyOnWrite();
                instance.setY(value);
                return this;
            }

            public Builder clearY() {
                copyOnWrite();
                instance.clearY();
                return this;
            }

        }


        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Vector2i();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{"x_", "y_"};
                String info = "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0002\u0002\u0002";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<Vector2i> parser = PARSER;
                if (parser == null) {
                    synchronized (Vector2i.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte)1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
            }
            throw new UnsupportedOperationException();
        }

        public static final Vector2i DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Vector2i();
            GeneratedMessageLite.registerDefaultInstance(Vector2i.class, DEFAULT_INSTANCE);
        }

        public static Vector2i getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static volatile Parser<Vector2i> PARSER;

        public static Parser<Vector2i> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public interface Vector2dOrBuilder extends
            MessageLiteOrBuilder {

        double getX();

        double getY();
    }


    public static final class Vector2d extends GeneratedMessageLite<Vector2d, Vector2d.Builder>
            implements
            Vector2dOrBuilder {

        public static final int X_FIELD_NUMBER = 1;
        public double x_;

        @Override
        public double getX() {
            return x_;
        }

        private void setX(double value) {

            x_ = value;
        }

        private void clearX() {

            x_ = 0D;
        }

        public static final int Y_FIELD_NUMBER = 2;
        public double y_;

        @Override
        public double getY() {
            return y_;
        }

        private void setY(double value) {

            y_ = value;
        }

        private void clearY() {

            y_ = 0D;
        }

        public static Vector2d parseFrom(java.nio.ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Vector2d parseFrom(java.nio.ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Vector2d parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Vector2d parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Vector2d parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Vector2d parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Vector2d parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Vector2d parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Vector2d parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Vector2d parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Vector2d parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Vector2d parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder)DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Vector2d prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Vector2d, Builder>
                implements
                Vector2dOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public double getX() {
                return instance.getX();
            }

            public Builder setX(double value) {
                copyOnWrite();
                instance.setX(value);
                return this;
            }

            public Builder clearX() {
                copyOnWrite();
                instance.clearX();
                return this;
            }

            @Override
            public double getY() {
                return instance.getY();
            }

            public Builder setY(double value) {
                copyOnWrite();
                instance.setY(value);
                return this;
            }

            public Builder clearY() {
                copyOnWrite();
                instance.clearY();
                return this;
            }

        }


        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Vector2d();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{"x_", "y_"};
                String info = "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0000\u0002\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<Vector2d> parser = PARSER;
                if (parser == null) {
                    synchronized (Vector2d.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte)1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
            }
            throw new UnsupportedOperationException();
        }

        public static final Vector2d DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Vector2d();
            GeneratedMessageLite.registerDefaultInstance(Vector2d.class, DEFAULT_INSTANCE);
        }

        public static Vector2d getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static volatile Parser<Vector2d> PARSER;

        public static Parser<Vector2d> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public interface Vector2fOrBuilder extends
            MessageLiteOrBuilder {

        float getX();

        float getY();
    }


    public static final class Vector2f extends GeneratedMessageLite<Vector2f, Vector2f.Builder>
            implements
            Vector2fOrBuilder {

        public static final int X_FIELD_NUMBER = 1;
        public float x_;

        @Override
        public float getX() {
            return x_;
        }

        private void setX(float value) {

            x_ = value;
        }

        private void clearX() {

            x_ = 0F;
        }

        public static final int Y_FIELD_NUMBER = 2;
        public float y_;

        @Override
        public float getY() {
            return y_;
        }

        private void setY(float value) {

            y_ = value;
        }

        private void clearY() {

            y_ = 0F;
        }

        public static Vector2f parseFrom(java.nio.ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Vector2f parseFrom(java.nio.ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Vector2f parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Vector2f parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Vector2f parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Vector2f parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Vector2f parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Vector2f parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Vector2f parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Vector2f parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Vector2f parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Vector2f parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder)DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Vector2f prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Vector2f, Builder>
                implements
                Vector2fOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public float getX() {
                return instance.getX();
            }

            public Builder setX(float value) {
                copyOnWrite();
                instance.setX(value);
                return this;
            }

            public Builder clearX() {
                copyOnWrite();
                instance.clearX();
                return this;
            }

            @Override
            public float getY() {
                return instance.getY();
            }

            public Builder setY(float value) {
                copyOnWrite();
                instance.setY(value);
                return this;
            }

            public Builder clearY() {
                copyOnWrite();
                instance.clearY();
                return this;
            }

        }


        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Vector2f();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{"x_", "y_"};
                String info = "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0001\u0002\u0001";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<Vector2f> parser = PARSER;
                if (parser == null) {
                    synchronized (Vector2f.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte)1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
            }
            throw new UnsupportedOperationException();
        }

        public static final Vector2f DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Vector2f();
            GeneratedMessageLite.registerDefaultInstance(Vector2f.class, DEFAULT_INSTANCE);
        }

        public static Vector2f getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static volatile Parser<Vector2f> PARSER;

        public static Parser<Vector2f> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public interface Vector3fOrBuilder extends
            MessageLiteOrBuilder {

        float getX();

        float getY();

        float getZ();
    }


    public static final class Vector3f extends GeneratedMessageLite<Vector3f, Vector3f.Builder>
            implements
            Vector3fOrBuilder {

        public static final int X_FIELD_NUMBER = 1;
        public float x_;

        @Override
        public float getX() {
            return x_;
        }

        private void setX(float value) {

            x_ = value;
        }

        private void clearX() {

            x_ = 0F;
        }

        public static final int Y_FIELD_NUMBER = 2;
        public float y_;

        @Override
        public float getY() {
            return y_;
        }

        private void setY(float value) {

            y_ = value;
        }

        private void clearY() {

            y_ = 0F;
        }

        public static final int Z_FIELD_NUMBER = 3;
        public float z_;

        @Override
        public float getZ() {
            return z_;
        }

        private void setZ(float value) {

            z_ = value;
        }

        private void clearZ() {

            z_ = 0F;
        }

        public static Vector3f parseFrom(java.nio.ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Vector3f parseFrom(java.nio.ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Vector3f parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Vector3f parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Vector3f parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Vector3f parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Vector3f parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Vector3f parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Vector3f parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Vector3f parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Vector3f parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Vector3f parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder)DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Vector3f prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Vector3f, Builder>
                implements
                Vector3fOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public float getX() {
                return instance.getX();
            }

            public Builder setX(float value) {
                copyOnWrite();
                instance.setX(value);
                return this;
            }

            public Builder clearX() {
                copyOnWrite();
                instance.clearX();
                return this;
            }

            @Override
            public float getY() {
                return instance.getY();
            }

            public Builder setY(float value) {
                copyOnWrite();
                instance.setY(value);
                return this;
            }

            public Builder clearY() {
                copyOnWrite();
                instance.clearY();
                return this;
            }

            @Override
            public float getZ() {
                return instance.getZ();
            }

            public Builder setZ(float value) {
                copyOnWrite();
                instance.setZ(value);
                return this;
            }

            public Builder clearZ() {
                copyOnWrite();
                instance.clearZ();
                return this;
            }

        }


        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Vector3f();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{"x_", "y_", "z_"};
                String info = "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0001\u0002\u0001\u0003\u0001";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<Vector3f> parser = PARSER;
                if (parser == null) {
                    synchronized (Vector3f.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte)1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
            }
            throw new UnsupportedOperationException();
        }

        public static final Vector3f DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Vector3f();
            GeneratedMessageLite.registerDefaultInstance(Vector3f.class, DEFAULT_INSTANCE);
        }

        public static Vector3f getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static volatile Parser<Vector3f> PARSER;

        public static Parser<Vector3f> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public interface Vector3dOrBuilder extends
            MessageLiteOrBuilder {

        double getX();

        double getY();

        double getZ();
    }


    public static final class Vector3d extends GeneratedMessageLite<Vector3d, Vector3d.Builder>
            implements
            Vector3dOrBuilder {

        public static final int X_FIELD_NUMBER = 1;
        public double x_;

        @Override
        public double getX() {
            return x_;
        }

        private void setX(double value) {

            x_ = value;
        }

        private void clearX() {

            x_ = 0D;
        }

        public static final int Y_FIELD_NUMBER = 2;
        public double y_;

        @Override
        public double getY() {
            return y_;
        }

        private void setY(double value) {

            y_ = value;
        }

        private void clearY() {

            y_ = 0D;
        }

        public static final int Z_FIELD_NUMBER = 3;
        public double z_;

        @Override
        public double getZ() {
            return z_;
        }

        private void setZ(double value) {

            z_ = value;
        }

        private void clearZ() {

            z_ = 0D;
        }

        public static Vector3d parseFrom(java.nio.ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Vector3d parseFrom(java.nio.ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Vector3d parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Vector3d parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Vector3d parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Vector3d parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Vector3d parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Vector3d parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Vector3d parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Vector3d parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Vector3d parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Vector3d parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder)DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Vector3d prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Vector3d, Builder>
                implements
                Vector3dOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public double getX() {
                return instance.getX();
            }

            public Builder setX(double value) {
                copyOnWrite();
                instance.setX(value);
                return this;
            }

            public Builder clearX() {
                copyOnWrite();
                instance.clearX();
                return this;
            }

            @Override
            public double getY() {
                return instance.getY();
            }

            public Builder setY(double value) {
                copyOnWrite();
                instance.setY(value);
                return this;
            }

            public Builder clearY() {
                copyOnWrite();
                instance.clearY();
                return this;
            }

            @Override
            public double getZ() {
                return instance.getZ();
            }

            public Builder setZ(double value) {
                copyOnWrite();
                instance.setZ(value);
                return this;
            }

            public Builder clearZ() {
                copyOnWrite();
                instance.clearZ();
                return this;
            }

        }


        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Vector3d();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{"x_", "y_", "z_"};
                String info = "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0000\u0002\u0000\u0003\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<Vector3d> parser = PARSER;
                if (parser == null) {
                    synchronized (Vector3d.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte)1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
            }
            throw new UnsupportedOperationException();
        }

        public static final Vector3d DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Vector3d();
            GeneratedMessageLite.registerDefaultInstance(Vector3d.class, DEFAULT_INSTANCE);
        }

        public static Vector3d getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static volatile Parser<Vector3d> PARSER;

        public static Parser<Vector3d> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public interface Vector4fOrBuilder extends
            MessageLiteOrBuilder {

        float getX();

        float getY();

        float getZ();

        float getW();
    }


    public static final class Vector4f extends GeneratedMessageLite<Vector4f, Vector4f.Builder>
            implements
            Vector4fOrBuilder {

        public static final int X_FIELD_NUMBER = 1;
        public float x_;

        @Override
        public float getX() {
            return x_;
        }

        private void setX(float value) {

            x_ = value;
        }

        private void clearX() {

            x_ = 0F;
        }

        public static final int Y_FIELD_NUMBER = 2;
        public float y_;

        @Override
        public float getY() {
            return y_;
        }

        private void setY(float value) {

            y_ = value;
        }

        private void clearY() {

            y_ = 0F;
        }

        public static final int Z_FIELD_NUMBER = 3;
        public float z_;

        @Override
        public float getZ() {
            return z_;
        }

        private void setZ(float value) {

            z_ = value;
        }

        private void clearZ() {

            z_ = 0F;
        }

        public static final int W_FIELD_NUMBER = 4;
        public float w_;

        @Override
        public float getW() {
            return w_;
        }

        private void setW(float value) {

            w_ = value;
        }

        private void clearW() {

            w_ = 0F;
        }

        public static Vector4f parseFrom(java.nio.ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Vector4f parseFrom(java.nio.ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Vector4f parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Vector4f parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Vector4f parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Vector4f parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Vector4f parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Vector4f parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Vector4f parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Vector4f parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Vector4f parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Vector4f parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder)DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Vector4f prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Vector4f, Builder>
                implements
                Vector4fOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public float getX() {
                return instance.getX();
            }

            public Builder setX(float value) {
                copyOnWrite();
                instance.setX(value);
                return this;
            }

            public Builder clearX() {
                copyOnWrite();
                instance.clearX();
                return this;
            }

            @Override
            public float getY() {
                return instance.getY();
            }

            public Builder setY(float value) {
                copyOnWrite();
                instance.setY(value);
                return this;
            }

            public Builder clearY() {
                copyOnWrite();
                instance.clearY();
                return this;
            }

            @Override
            public float getZ() {
                return instance.getZ();
            }

            public Builder setZ(float value) {
                copyOnWrite();
                instance.setZ(value);
                return this;
            }

            public Builder clearZ() {
                copyOnWrite();
                instance.clearZ();
                return this;
            }

            @Override
            public float getW() {
                return instance.getW();
            }

            public Builder setW(float value) {
                copyOnWrite();
                instance.setW(value);
                return this;
            }

            public Builder clearW() {
                copyOnWrite();
                instance.clearW();
                return this;
            }

        }


        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Vector4f();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{"x_", "y_", "z_", "w_"};
                String info = "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0001\u0002\u0001\u0003\u0001\u0004\u0001";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<Vector4f> parser = PARSER;
                if (parser == null) {
                    synchronized (Vector4f.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte)1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
            }
            throw new UnsupportedOperationException();
        }

        public static final Vector4f DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Vector4f();
            GeneratedMessageLite.registerDefaultInstance(Vector4f.class, DEFAULT_INSTANCE);
        }

        public static Vector4f getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static volatile Parser<Vector4f> PARSER;

        public static Parser<Vector4f> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public interface QuaterniondOrBuilder extends
            MessageLiteOrBuilder {

        double getX();

        double getY();

        double getZ();

        double getW();
    }


    public static final class Quaterniond extends GeneratedMessageLite<Quaterniond, Quaterniond.Builder>
            implements
            QuaterniondOrBuilder {

        public static final int X_FIELD_NUMBER = 1;
        public double x_;

        @Override
        public double getX() {
            return x_;
        }

        private void setX(double value) {

            x_ = value;
        }

        private void clearX() {

            x_ = 0D;
        }

        public static final int Y_FIELD_NUMBER = 2;
        public double y_;

        @Override
        public double getY() {
            return y_;
        }

        private void setY(double value) {

            y_ = value;
        }

        private void clearY() {

            y_ = 0D;
        }

        public static final int Z_FIELD_NUMBER = 3;
        public double z_;

        @Override
        public double getZ() {
            return z_;
        }

        private void setZ(double value) {

            z_ = value;
        }

        private void clearZ() {

            z_ = 0D;
        }

        public static final int W_FIELD_NUMBER = 4;
        public double w_;

        @Override
        public double getW() {
            return w_;
        }

        private void setW(double value) {

            w_ = value;
        }

        private void clearW() {

            w_ = 0D;
        }

        public static Quaterniond parseFrom(java.nio.ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Quaterniond parseFrom(java.nio.ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Quaterniond parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Quaterniond parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Quaterniond parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Quaterniond parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Quaterniond parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Quaterniond parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Quaterniond parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Quaterniond parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Quaterniond parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Quaterniond parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder)DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Quaterniond prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Quaterniond, Builder>
                implements
                QuaterniondOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public double getX() {
                return instance.getX();
            }

            public Builder setX(double value) {
                copyOnWrite();
                instance.setX(value);
                return this;
            }

            public Builder clearX() {
                copyOnWrite();
                instance.clearX();
                return this;
            }

            @Override
            public double getY() {
                return instance.getY();
            }

            public Builder setY(double value) {
                copyOnWrite();
                instance.setY(value);
                return this;
            }

            public Builder clearY() {
                copyOnWrite();
                instance.clearY();
                return this;
            }

            @Override
            public double getZ() {
                return instance.getZ();
            }

            public Builder setZ(double value) {
                copyOnWrite();
                instance.setZ(value);
                return this;
            }

            public Builder clearZ() {
                copyOnWrite();
                instance.clearZ();
                return this;
            }

            @Override
            public double getW() {
                return instance.getW();
            }

            public Builder setW(double value) {
                copyOnWrite();
                instance.setW(value);
                return this;
            }

            public Builder clearW() {
                copyOnWrite();
                instance.clearW();
                return this;
            }

        }


        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Quaterniond();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{"x_", "y_", "z_", "w_"};
                String info = "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0000\u0002\u0000\u0003\u0000\u0004\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<Quaterniond> parser = PARSER;
                if (parser == null) {
                    synchronized (Quaterniond.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte)1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
            }
            throw new UnsupportedOperationException();
        }

        public static final Quaterniond DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Quaterniond();
            GeneratedMessageLite.registerDefaultInstance(Quaterniond.class, DEFAULT_INSTANCE);
        }

        public static Quaterniond getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static volatile Parser<Quaterniond> PARSER;

        public static Parser<Quaterniond> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public interface QuaternionfOrBuilder extends
            MessageLiteOrBuilder {

        float getX();

        float getY();

        float getZ();

        float getW();
    }


    public static final class Quaternionf extends GeneratedMessageLite<Quaternionf, Quaternionf.Builder>
            implements
            QuaternionfOrBuilder {

        public static final int X_FIELD_NUMBER = 1;
        public float x_;

        @Override
        public float getX() {
            return x_;
        }

        private void setX(float value) {

            x_ = value;
        }

        private void clearX() {

            x_ = 0F;
        }

        public static final int Y_FIELD_NUMBER = 2;
        public float y_;

        @Override
        public float getY() {
            return y_;
        }

        private void setY(float value) {

            y_ = value;
        }

        private void clearY() {

            y_ = 0F;
        }

        public static final int Z_FIELD_NUMBER = 3;
        public float z_;

        @Override
        public float getZ() {
            return z_;
        }

        private void setZ(float value) {

            z_ = value;
        }

        private void clearZ() {

            z_ = 0F;
        }

        public static final int W_FIELD_NUMBER = 4;
        public float w_;

        @Override
        public float getW() {
            return w_;
        }

        private void setW(float value) {

            w_ = value;
        }

        private void clearW() {

            w_ = 0F;
        }

        public static Quaternionf parseFrom(java.nio.ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Quaternionf parseFrom(java.nio.ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Quaternionf parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Quaternionf parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Quaternionf parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Quaternionf parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Quaternionf parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Quaternionf parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Quaternionf parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Quaternionf parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Quaternionf parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Quaternionf parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder)DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Quaternionf prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Quaternionf, Builder>
                implements
                QuaternionfOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public float getX() {
                return instance.getX();
            }

            public Builder setX(float value) {
                copyOnWrite();
                instance.setX(value);
                return this;
            }

            public Builder clearX() {
                copyOnWrite();
                instance.clearX();
                return this;
            }

            @Override
            public float getY() {
                return instance.getY();
            }

            public Builder setY(float value) {
                copyOnWrite();
                instance.setY(value);
                return this;
            }

            public Builder clearY() {
                copyOnWrite();
                instance.clearY();
                return this;
            }

            @Override
            public float getZ() {
                return instance.getZ();
            }

            public Builder setZ(float value) {
                copyOnWrite();
                instance.setZ(value);
                return this;
            }

            public Builder clearZ() {
                copyOnWrite();
                instance.clearZ();
                return this;
            }

            @Override
            public float getW() {
                return instance.getW();
            }

            public Builder setW(float value) {
                copyOnWrite();
                instance.setW(value);
                return this;
            }

            public Builder clearW() {
                copyOnWrite();
                instance.clearW();
                return this;
            }

        }


        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Quaternionf();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{"x_", "y_", "z_", "w_"};
                String info = "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0001\u0002\u0001\u0003\u0001\u0004\u0001";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<Quaternionf> parser = PARSER;
                if (parser == null) {
                    synchronized (Quaternionf.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte)1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
            }
            throw new UnsupportedOperationException();
        }

        public static final Quaternionf DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Quaternionf();
            GeneratedMessageLite.registerDefaultInstance(Quaternionf.class, DEFAULT_INSTANCE);
        }

        public static Quaternionf getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static volatile Parser<Quaternionf> PARSER;

        public static Parser<Quaternionf> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public interface Rigid2dOrBuilder extends
            MessageLiteOrBuilder {

        Vector2d getTranslation();

        boolean hasTranslation();

        double getRotation();
    }


    public static final class Rigid2d extends GeneratedMessageLite<Rigid2d, Rigid2d.Builder> implements
            Rigid2dOrBuilder {

        public static final int TRANSLATION_FIELD_NUMBER = 1;
        public Vector2d translation_;

        @Override
        public Vector2d getTranslation() {
            return translation_ == null ? Vector2d.getDefaultInstance() : translation_;
        }

        @Override
        public boolean hasTranslation() {
            return translation_ != null;
        }

        private void setTranslation(Vector2d value) {
            if (value == null) {
                throw new NullPointerException();
            }
            translation_ = value;

        }

        @SuppressWarnings("unused")
        private void setTranslation(Vector2d.Builder builderForValue) {
            translation_ = builderForValue.build();

        }

        @SuppressWarnings("unused")
        private void mergeTranslation(Vector2d value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (translation_ != null && translation_ != Vector2d.getDefaultInstance()) {
                translation_ = Vector2d.newBuilder(translation_).mergeFrom(value).buildPartial();
            } else {
                translation_ = value;
            }

        }

        private void clearTranslation() {
            translation_ = null;

        }

        public static final int ROTATION_FIELD_NUMBER = 2;
        public double rotation_;

        @Override
        public double getRotation() {
            return rotation_;
        }

        private void setRotation(double value) {

            rotation_ = value;
        }

        private void clearRotation() {

            rotation_ = 0D;
        }

        public static Rigid2d parseFrom(java.nio.ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Rigid2d parseFrom(java.nio.ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Rigid2d parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Rigid2d parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Rigid2d parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Rigid2d parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Rigid2d parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Rigid2d parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Rigid2d parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Rigid2d parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Rigid2d parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Rigid2d parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder)DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Rigid2d prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }


        public static final class Builder extends GeneratedMessageLite.Builder<Rigid2d, Builder>
                implements
                Rigid2dOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public Vector2d getTranslation() {
                return instance.getTranslation();
            }

            public Builder setTranslation(Vector2d value) {
                copyOnWrite();
                instance.setTranslation(value);
                return this;
            }

            public Builder setTranslation(Vector2d.Builder builderForValue) {
                copyOnWrite();
                instance.setTranslation(builderForValue);
                return this;
            }

            public Builder mergeTranslation(Vector2d value) {
                copyOnWrite();
                instance.mergeTranslation(value);
                return this;
            }

            public Builder clearTranslation() {
                copyOnWrite();
                instance.clearTranslation();
                return this;
            }

            @Override
            public boolean hasTranslation() {
                return instance.hasTranslation();
            }

            @Override
            public double getRotation() {
                return instance.getRotation();
            }

            public Builder setRotation(double value) {
                copyOnWrite();
                instance.setRotation(value);
                return this;
            }

            public Builder clearRotation() {
                copyOnWrite();
                instance.clearRotation();
                return this;
            }

        }


        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Rigid2d();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{"translation_", "rotation_"};
                String info = "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\t\u0002\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<Rigid2d> parser = PARSER;
                if (parser == null) {
                    synchronized (Rigid2d.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte)1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
            }
            throw new UnsupportedOperationException();
        }

        public static final Rigid2d DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Rigid2d();
            GeneratedMessageLite.registerDefaultInstance(Rigid2d.class, DEFAULT_INSTANCE);
        }

        public static Rigid2d getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static volatile Parser<Rigid2d> PARSER;

        public static Parser<Rigid2d> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public interface Rigid2fOrBuilder extends
            MessageLiteOrBuilder {

        Vector2f getTranslation();

        boolean hasTranslation();

        float getRotation();
    }


    public static final class Rigid2f extends GeneratedMessageLite<Rigid2f, Rigid2f.Builder> implements
            Rigid2fOrBuilder {

        public static final int TRANSLATION_FIELD_NUMBER = 1;
        public Vector2f translation_;

        @Override
        public Vector2f getTranslation() {
            return translation_ == null ? Vector2f.getDefaultInstance() : translation_;
        }

        @Override
        public boolean hasTranslation() {
            return translation_ != null;
        }

        private void setTranslation(Vector2f value) {
            if (value == null) {
                throw new NullPointerException();
            }
            translation_ = value;

        }

        @SuppressWarnings("unused")
        private void setTranslation(Vector2f.Builder builderForValue) {
            translation_ = builderForValue.build();

        }

        @SuppressWarnings("unused")
        private void mergeTranslation(Vector2f value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (translation_ != null && translation_ != Vector2f.getDefaultInstance()) {
                translation_ = Vector2f.newBuilder(translation_).mergeFrom(value).buildPartial();
            } else {
                translation_ = value;
            }

        }

        private void clearTranslation() {
            translation_ = null;

        }

        public static final int ROTATION_FIELD_NUMBER = 2;
        public float rotation_;

        @Override
        public float getRotation() {
            return rotation_;
        }

        private void setRotation(float value) {

            rotation_ = value;
        }

        private void clearRotation() {

            rotation_ = 0F;
        }

        public static Rigid2f parseFrom(java.nio.ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Rigid2f parseFrom(java.nio.ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Rigid2f parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Rigid2f parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Rigid2f parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Rigid2f parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Rigid2f parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Rigid2f parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Rigid2f parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Rigid2f parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Rigid2f parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Rigid2f parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder)DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Rigid2f prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }


        public static final class Builder extends GeneratedMessageLite.Builder<Rigid2f, Builder>
                implements
                Rigid2fOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public Vector2f getTranslation() {
                return instance.getTranslation();
            }

            public Builder setTranslation(Vector2f value) {
                copyOnWrite();
                instance.setTranslation(value);
                return this;
            }

            public Builder setTranslation(Vector2f.Builder builderForValue) {
                copyOnWrite();
                instance.setTranslation(builderForValue);
                return this;
            }

            public Builder mergeTranslation(Vector2f value) {
                copyOnWrite();
                instance.mergeTranslation(value);
                return this;
            }

            public Builder clearTranslation() {
                copyOnWrite();
                instance.clearTranslation();
                return this;
            }

            @Override
            public boolean hasTranslation() {
                return instance.hasTranslation();
            }

            @Override
            public float getRotation() {
                return instance.getRotation();
            }

            public Builder setRotation(float value) {
                copyOnWrite();
                instance.setRotation(value);
                return this;
            }

            public Builder clearRotation() {
                copyOnWrite();
                instance.clearRotation();
                return this;
            }

        }


        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Rigid2f();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{"translation_", "rotation_"};
                String info = "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\t\u0002\u0001";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<Rigid2f> parser = PARSER;
                if (parser == null) {
                    synchronized (Rigid2f.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte)1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
            }
            throw new UnsupportedOperationException();
        }

        public static final Rigid2f DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Rigid2f();
            GeneratedMessageLite.registerDefaultInstance(Rigid2f.class, DEFAULT_INSTANCE);
        }

        public static Rigid2f getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static volatile Parser<Rigid2f> PARSER;

        public static Parser<Rigid2f> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public interface Rigid3dOrBuilder extends
            MessageLiteOrBuilder {

        Vector3d getTranslation();

        boolean hasTranslation();

        Quaterniond getRotation();

        boolean hasRotation();
    }


    public static final class Rigid3d extends GeneratedMessageLite<Rigid3d, Rigid3d.Builder> implements
            Rigid3dOrBuilder {

        public static final int TRANSLATION_FIELD_NUMBER = 1;
        public Vector3d translation_;

        @Override
        public Vector3d getTranslation() {
            return translation_ == null ? Vector3d.getDefaultInstance() : translation_;
        }

        @Override
        public boolean hasTranslation() {
            return translation_ != null;
        }

        private void setTranslation(Vector3d value) {
            if (value == null) {
                throw new NullPointerException();
            }
            translation_ = value;

        }

        @SuppressWarnings("unused")
        private void setTranslation(Vector3d.Builder builderForValue) {
            translation_ = builderForValue.build();

        }

        @SuppressWarnings("unused")
        private void mergeTranslation(Vector3d value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (translation_ != null && translation_ != Vector3d.getDefaultInstance()) {
                translation_ = Vector3d.newBuilder(translation_).mergeFrom(value).buildPartial();
            } else {
                translation_ = value;
            }

        }

        private void clearTranslation() {
            translation_ = null;

        }

        public static final int ROTATION_FIELD_NUMBER = 2;
        public Quaterniond rotation_;

        @Override
        public Quaterniond getRotation() {
            return rotation_ == null ? Quaterniond.getDefaultInstance() : rotation_;
        }

        @Override
        public boolean hasRotation() {
            return rotation_ != null;
        }

        private void setRotation(Quaterniond value) {
            if (value == null) {
                throw new NullPointerException();
            }
            rotation_ = value;

        }

        @SuppressWarnings("unused")
        private void setRotation(Quaterniond.Builder builderForValue) {
            rotation_ = builderForValue.build();

        }

        @SuppressWarnings("unused")
        private void mergeRotation(Quaterniond value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (rotation_ != null && rotation_ != Quaterniond.getDefaultInstance()) {
                rotation_ = Quaterniond.newBuilder(rotation_).mergeFrom(value).buildPartial();
            } else {
                rotation_ = value;
            }

        }

        private void clearRotation() {
            rotation_ = null;

        }

        public static Rigid3d parseFrom(java.nio.ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Rigid3d parseFrom(java.nio.ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Rigid3d parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Rigid3d parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Rigid3d parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Rigid3d parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Rigid3d parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Rigid3d parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Rigid3d parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Rigid3d parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Rigid3d parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Rigid3d parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder)DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Rigid3d prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }


        public static final class Builder extends GeneratedMessageLite.Builder<Rigid3d, Builder>
                implements
                Rigid3dOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public Vector3d getTranslation() {
                return instance.getTranslation();
            }

            public Builder setTranslation(Vector3d value) {
                copyOnWrite();
                instance.setTranslation(value);
                return this;
            }

            public Builder setTranslation(Vector3d.Builder builderForValue) {
                copyOnWrite();
                instance.setTranslation(builderForValue);
                return this;
            }

            public Builder mergeTranslation(Vector3d value) {
                copyOnWrite();
                instance.mergeTranslation(value);
                return this;
            }

            public Builder clearTranslation() {
                copyOnWrite();
                instance.clearTranslation();
                return this;
            }

            @Override
            public boolean hasTranslation() {
                return instance.hasTranslation();
            }

            @Override
            public Quaterniond getRotation() {
                return instance.getRotation();
            }

            public Builder setRotation(Quaterniond value) {
                copyOnWrite();
                instance.setRotation(value);
                return this;
            }

            public Builder setRotation(Quaterniond.Builder builderForValue) {
                copyOnWrite();
                instance.setRotation(builderForValue);
                return this;
            }

            public Builder mergeRotation(Quaterniond value) {
                copyOnWrite();
                instance.mergeRotation(value);
                return this;
            }

            public Builder clearRotation() {
                copyOnWrite();
                instance.clearRotation();
                return this;
            }

            @Override
            public boolean hasRotation() {
                return instance.hasRotation();
            }

        }


        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Rigid3d();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{"translation_", "rotation_"};
                String info = "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\t\u0002\t";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<Rigid3d> parser = PARSER;
                if (parser == null) {
                    synchronized (Rigid3d.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte)1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
            }
            throw new UnsupportedOperationException();
        }

        public static final Rigid3d DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Rigid3d();
            GeneratedMessageLite.registerDefaultInstance(Rigid3d.class, DEFAULT_INSTANCE);
        }

        public static Rigid3d getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static volatile Parser<Rigid3d> PARSER;

        public static Parser<Rigid3d> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public interface Rigid3fOrBuilder extends
            MessageLiteOrBuilder {

        Vector3f getTranslation();

        boolean hasTranslation();

        Quaternionf getRotation();

        boolean hasRotation();
    }


    public static final class Rigid3f extends GeneratedMessageLite<Rigid3f, Rigid3f.Builder> implements
            Rigid3fOrBuilder {

        public static final int TRANSLATION_FIELD_NUMBER = 1;
        public Vector3f translation_;

        @Override
        public Vector3f getTranslation() {
            return translation_ == null ? Vector3f.getDefaultInstance() : translation_;
        }

        @Override
        public boolean hasTranslation() {
            return translation_ != null;
        }

        private void setTranslation(Vector3f value) {
            if (value == null) {
                throw new NullPointerException();
            }
            translation_ = value;

        }

        @SuppressWarnings("unused")
        private void setTranslation(Vector3f.Builder builderForValue) {
            translation_ = builderForValue.build();

        }

        @SuppressWarnings("unused")
        private void mergeTranslation(Vector3f value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (translation_ != null && translation_ != Vector3f.getDefaultInstance()) {
                translation_ = Vector3f.newBuilder(translation_).mergeFrom(value).buildPartial();
            } else {
                translation_ = value;
            }

        }

        private void clearTranslation() {
            translation_ = null;

        }

        public static final int ROTATION_FIELD_NUMBER = 2;
        public Quaternionf rotation_;

        @Override
        public Quaternionf getRotation() {
            return rotation_ == null ? Quaternionf.getDefaultInstance() : rotation_;
        }

        @Override
        public boolean hasRotation() {
            return rotation_ != null;
        }

        private void setRotation(Quaternionf value) {
            if (value == null) {
                throw new NullPointerException();
            }
            rotation_ = value;

        }

        @SuppressWarnings("unused")
        private void setRotation(Quaternionf.Builder builderForValue) {
            rotation_ = builderForValue.build();

        }

        @SuppressWarnings("unused")
        private void mergeRotation(Quaternionf value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (rotation_ != null && rotation_ != Quaternionf.getDefaultInstance()) {
                rotation_ = Quaternionf.newBuilder(rotation_).mergeFrom(value).buildPartial();
            } else {
                rotation_ = value;
            }

        }

        private void clearRotation() {
            rotation_ = null;

        }

        public static Rigid3f parseFrom(java.nio.ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Rigid3f parseFrom(java.nio.ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Rigid3f parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Rigid3f parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Rigid3f parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Rigid3f parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Rigid3f parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Rigid3f parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Rigid3f parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Rigid3f parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Rigid3f parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Rigid3f parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder)DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Rigid3f prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }


        public static final class Builder extends GeneratedMessageLite.Builder<Rigid3f, Builder>
                implements
                Rigid3fOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public Vector3f getTranslation() {
                return instance.getTranslation();
            }

            public Builder setTranslation(Vector3f value) {
                copyOnWrite();
                instance.setTranslation(value);
                return this;
            }

            public Builder setTranslation(Vector3f.Builder builderForValue) {
                copyOnWrite();
                instance.setTranslation(builderForValue);
                return this;
            }

            public Builder mergeTranslation(Vector3f value) {
                copyOnWrite();
                instance.mergeTranslation(value);
                return this;
            }

            public Builder clearTranslation() {
                copyOnWrite();
                instance.clearTranslation();
                return this;
            }

            @Override
            public boolean hasTranslation() {
                return instance.hasTranslation();
            }

            @Override
            public Quaternionf getRotation() {
                return instance.getRotation();
            }

            public Builder setRotation(Quaternionf value) {
                copyOnWrite();
                instance.setRotation(value);
                return this;
            }

            public Builder setRotation(Quaternionf.Builder builderForValue) {
                copyOnWrite();
                instance.setRotation(builderForValue);
                return this;
            }

            public Builder mergeRotation(Quaternionf value) {
                copyOnWrite();
                instance.mergeRotation(value);
                return this;
            }

            public Builder clearRotation() {
                copyOnWrite();
                instance.clearRotation();
                return this;
            }

            @Override
            public boolean hasRotation() {
                return instance.hasRotation();
            }

        }


        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Rigid3f();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{"translation_", "rotation_"};
                String info = "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\t\u0002\t";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<Rigid3f> parser = PARSER;
                if (parser == null) {
                    synchronized (Rigid3f.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte)1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
            }
            throw new UnsupportedOperationException();
        }

        public static final Rigid3f DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Rigid3f();
            GeneratedMessageLite.registerDefaultInstance(Rigid3f.class, DEFAULT_INSTANCE);
        }

        public static Rigid3f getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static volatile Parser<Rigid3f> PARSER;

        public static Parser<Rigid3f> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

}
