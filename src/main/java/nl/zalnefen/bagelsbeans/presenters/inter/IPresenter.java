package nl.zalnefen.bagelsbeans.presenters.inter;

//T is a type
public interface IPresenter<T> {
}
