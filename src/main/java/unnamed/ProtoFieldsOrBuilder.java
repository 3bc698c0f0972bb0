package unnamed;

public interface ProtoFieldsOrBuilder extends vi1 {
   boolean hasFlag();

   int getCount();
}
